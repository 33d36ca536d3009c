/*
 * Robolectric tests for the staff screens. They cover the staff list with its swipe-out row
 * buttons, and one person's screen with its side menu, info, files, notes and news. Refreshes run
 * against the served data, against a closed proxy port and while offline, and each failure is
 * checked by its toast. Some actions finish on another thread, so those steps poll for a toast or
 * a list count instead of checking right away.
 */
package com.garnoto.personnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnoto.AppTestSupport;
import com.garnoto.db.NoteDB;
import com.garnoto.db.PersonnelDB;
import com.garnoto.db.PersonnelNewsDB;
import com.garnoto.note.Note;
import com.garnoto.personnellist.PersonnelInfoLoader;
import com.garnoto.personnellist.PersonnelListActivity;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import edu.pelratro.cemobil.R;

public class StaffTest extends AppTestSupport {

	/** Ayşe KAYA's screen, with the staff list stored as the first run stores it. */
	private static PersonnelActivity person() throws Exception {
		// Building the loader stores the staff list before launch, so id "11" resolves to a stored
		// person.
		new PersonnelInfoLoader(app());
		PersonnelActivity person = launch(new Intent(app(), PersonnelActivity.class).putExtra("id", "11"));
		settle();
		return person;
	}

	/**
	 * Polls until the most recent toast equals text, for actions whose toast shows up after the
	 * click returns.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** Points the proxy at a closed port, so the server cannot be reached; returns the port to put back. */
	private static String unreachable() throws IOException {
		// Binding port 0 picks a free port, and closing it leaves nothing listening there, so
		// connections through the proxy are refused. System.setProperty returns the earlier value,
		// and callers restore it in a finally block so later steps reach the server again.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		return System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	@Test
	public void staffListShowsStoredStaffBySequenceAndItsRowButtonsWork() throws Exception {
		new PersonnelInfoLoader(app());
		PersonnelListActivity screen = launch(PersonnelListActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.personnel_list_view);
		List<View> rows = rows(list);
		// Rows follow the stored sequence, not alphabetical order.
		assertEquals("Mehmet YILDIRIM", text(rows.get(0), R.id.personnel_name_text));
		assertEquals("Ayşe KAYA", text(rows.get(1), R.id.personnel_name_text));

		// A long click slides the row content aside, shown by a positive translationX on the
		// image's parent, which uncovers the reload, home and remove buttons.
		list.getOnItemLongClickListener().onItemLongClick(list, rows.get(1), 1, 1);
		assertTrue(rows.get(1).findViewById(R.id.personnel_image_view).getParent() != null
				&& ((View) rows.get(1).findViewById(R.id.personnel_image_view).getParent()).getTranslationX() > 0);
		rows.get(1).findViewById(R.id.reload_personnel_button).performClick();
		// The reload finishes asynchronously, so the test waits for its toast before reading the
		// store, which then holds two news items for "11".
		waitForToast("Personelin haberleri güncellendi.");
		assertEquals(2, new PersonnelNewsDB(screen).getPersonnelNews("11").size());
		rows.get(1).findViewById(R.id.go_home_personnel_button).performClick();
		Intent open = nextStarted(screen);
		assertEquals(PersonnelActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("11", open.getStringExtra("id"));

		rows.get(1).findViewById(R.id.remove_personnel_button).performClick();
		waitForToast("Doç. Dr. Ayşe KAYA, listeden silindi.");
		assertEquals(1, list.getAdapter().getCount());
		// Removing only hides the person: the record stays in the store with state "0", and the
		// list drops to one row.
		assertEquals("0", new PersonnelDB(screen).getPersonnel("11").getState());

		click(screen, R.id.personnel_reflesh_button);
		// A refresh brings the hidden person back from the server.
		assertEquals(2, list.getAdapter().getCount());
		String port = unreachable();
		try {
			click(screen, R.id.personnel_reflesh_button);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// A refresh that cannot reach the server leaves the list as it was and only shows a toast.
		assertEquals("Personel listesi güncellenemedi.", toast());
		assertEquals(2, list.getAdapter().getCount());

		// The adapter was rebuilt by the refreshes, so the row views are fetched again.
		rows = rows(list);
		list.getOnItemLongClickListener().onItemLongClick(list, rows.get(0), 0, 0);
		// Only row 0 was long-clicked, yet both remove buttons work, and the list empties once
		// both removals finish.
		rows.get(0).findViewById(R.id.remove_personnel_button).performClick();
		rows.get(1).findViewById(R.id.remove_personnel_button).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 0;
			}
		});
		offline();
		click(screen, R.id.personnel_reflesh_button);
		assertEquals("Lütfen internet bağlantınızı kontrol ediniz.", toast());
	}

	@Test
	public void personScreenShowsTheMenuAndInfoAndOffersAMail() throws Exception {
		PersonnelActivity person = person();
		// Rank and name are shown as separate fields in the side menu.
		assertEquals("Doç. Dr.", text(person.findViewById(R.id.menu_frame), R.id.personnel_left_rank_text));
		assertEquals("Ayşe KAYA", text(person.findViewById(R.id.menu_frame), R.id.personnel_left_name_text));
		ImageView photo = (ImageView) person.findViewById(R.id.personnel_left_image);
		assertEquals(R.drawable.p_ytu_100, shadowOf(photo.getDrawable()).getCreatedFromResId());
		View info = person.findViewById(R.id.content_frame);
		assertEquals(Arrays.asList("Doç. Dr.", "Ayşe KAYA", "Yazılım", "Başkan Yardımcısı", "akaya@ce.example.edu.tr"),
				Arrays.asList(text(info, R.id.personnel_rank_text), text(info, R.id.personnel_name_text),
						text(info, R.id.personnel_branch_text), text(info, R.id.personnel_positon_text),
						text(info, R.id.personnel_mail_text)));

		click(person, R.id.personnel_mail_button);
		// The mail button starts a chooser, and the mail intent itself is in its EXTRA_INTENT.
		Intent mail = nextStarted(person).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("akaya@ce.example.edu.tr", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(person, R.id.personnel_options_button);
		assertTrue(person.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void personsFilesListFoldersAndFilesWhichOpenShowTheirInfoAndDownload() throws Exception {
		PersonnelActivity person = person();
		click(person, R.id.personnel_left_folder_layout);
		List<View> rows = rows((ListView) person.findViewById(R.id.personnel_file_listview));
		assertEquals("Ders Notları", text(rows.get(0), R.id.folder_name));
		// The folder row shows how many children it has; the trailing space, like the one after
		// each file name, is part of the shown text.
		assertEquals("alt dosya : 1 ", text(rows.get(0), R.id.folder_chid));
		assertEquals("odev ", text(rows.get(1), R.id.file_name));
		rows.get(1).findViewById(R.id.file_info).performClick();
		// A file without a description shows this fallback text when its info is tapped.
		assertEquals("Açıklama bulunmamaktadır.", toast());

		// Opening a folder replaces the list with that folder's contents.
		rows.get(0).findViewById(R.id.folder_layout).performClick();
		settle();
		View file = rows((ListView) person.findViewById(R.id.personnel_file_listview)).get(0);
		assertEquals("notlar ", text(file, R.id.file_name));
		file.findViewById(R.id.file_info).performClick();
		assertEquals("Birinci hafta notları", toast());
		// The download is saved under the file name plus its extension, and deleting it first
		// proves the click below wrote it.
		File saved = new File("/sdcard/garnoto/notlar.pdf");
		saved.delete();
		file.findViewById(R.id.file_download).performClick();
		settle();
		assertEquals("Hafta 1 notları\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

		// Back returns from the folder to the top-level listing.
		person.onBackPressed();
		settle();
		rows = rows((ListView) person.findViewById(R.id.personnel_file_listview));
		assertEquals("Ders Notları", text(rows.get(0), R.id.folder_name));
		String port = unreachable();
		try {
			rows.get(1).findViewById(R.id.file_download).performClick();
			settle();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The failure toast names the file with its extension, "odev.doc", though the row shows
		// only "odev ".
		assertEquals("odev.doc dosyası indirilemedi.", toast());
		offline();
		click(person, R.id.personnel_file_reflesh_button);
		assertEquals("Lütfen internet bağlantınızı kontrol ediniz.", toast());
	}

	@Test
	public void notesAreAddedListedNewestFirstForThatPersonOnlyAndDeleted() throws Exception {
		// A note for another person ("12") is stored first, so the empty list below proves notes
		// are filtered by person.
		new NoteDB(app()).addNote(new Note(0, "x", "12", "01/09/2013", "Başka kişinin notu", ""));
		PersonnelActivity person = person();
		click(person, R.id.personnel_left_note_layout);
		ListView list = (ListView) person.findViewById(R.id.personnel_note_listview);
		assertEquals(0, list.getAdapter().getCount());

		// The third header is empty, so that add is refused with the toast checked below and
		// nothing is stored.
		for (String header : new String[] { "İlk not", "İkinci not", "" }) {
			click(person, R.id.personnel_add_note_button);
			Dialog dialog = latestDialog();
			((EditText) dialog.findViewById(R.id.note_header_edittext)).setText(header);
			dialog.findViewById(R.id.add_note_button).performClick();
		}
		assertEquals("en az bir parametre girmelisiniz.", toast());
		List<View> rows = rows(list);
		assertEquals(2, rows.size());
		assertEquals("İkinci not", text(rows.get(0), R.id.note_header_text));
		// The date header shows the day part of the note's date, split on "/".
		assertEquals(text(rows.get(0), R.id.note_pubdate_text).split("/")[0], text(rows.get(0), R.id.note_pubdate_header_text));

		rows.get(0).findViewById(R.id.note_delete_button).performClick();
		assertEquals("Not silindi.", toast());
		assertEquals(1, list.getAdapter().getCount());
		// Deleting the newest note leaves the first one in the store.
		assertEquals("İlk not", new NoteDB(person).getAllNotes("11").get(0).getHeader());
	}

	@Test
	public void personsNewsListsThatPersonsStoredNewsAndRefreshDownloadsNewerOnes() throws Exception {
		PersonnelNewsDB news = new PersonnelNewsDB(app());
		// Items for two people are stored, so the count of 1 shows that only person "11" is
		// listed.
		news.addNews(new PersonnelNews("11", 1, "p1", "Ödev 1", "", "05.09.2013", ""));
		news.addNews(new PersonnelNews("12", 2, "p2", "İlk ders", "", "09.09.2013", ""));
		PersonnelActivity person = person();
		click(person, R.id.personnel_left_news_layout);
		ListView list = (ListView) person.findViewById(R.id.personnel_news_listview);
		assertEquals(1, list.getAdapter().getCount());

		click(person, R.id.personnel_news_reflesh_button);

		// The refresh adds one downloaded item for this person, placed first as the newest.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Ofis saatleri", ((PersonnelNews) list.getAdapter().getItem(0)).getTitle());
	}
}
