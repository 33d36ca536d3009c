/*
 * Robolectric tests for the news screens, driving them through their views and checking list
 * contents and the intents they start. Each test seeds the local news stores before a screen
 * opens. It then compares the stored list with the list after a refresh, which downloads newer
 * items and puts them first. Row buttons are checked by the intent or share text they produce, on
 * both the main screen and the department screen with its sliding section menu.
 */
package com.garnoto.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnoto.AppTestSupport;
import com.garnoto.beta.MainActivity;
import com.garnoto.db.DeptNewsDB;
import com.garnoto.db.PersonnelNewsDB;
import com.garnoto.personnel.PersonnelNews;


import org.junit.Test;

import edu.pelratro.cemobil.R;

public class NewsTest extends AppTestSupport {

	@Test
	public void staffNewsScreenListsStoredNewsNewestFirstAndRefreshDownloadsNewerOnes() throws Exception {
		// One staff item is stored before the main screen reads its store, so the personnel list
		// starts with exactly one row.
		new PersonnelNewsDB(app()).addNews(new PersonnelNews("11", 1, "p1", "Ödev 1", "", "05.09.2013", ""));
		MainActivity main = mainScreen();
		click(main, R.id.main_personnel_layout);
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		assertEquals(1, list.getAdapter().getCount());

		// The refresh adds two downloaded items and sorts newest first, so the seeded item from
		// the fifth of the month drops from index 0 to index 2.
		click(main, R.id.main_reflesh_button);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Ofis saatleri", ((PersonnelNews) list.getAdapter().getItem(0)).getTitle());
		assertEquals("Ödev 1", ((PersonnelNews) list.getAdapter().getItem(2)).getTitle());
	}

	@Test
	public void newsRowsOpenTheirLinkShareTitleAndDatePostToFacebookAndShowThePhoto() throws Exception {
		// Two department items are stored in this order, yet the one dated the tenth becomes row
		// 0, so rows are not in insertion order.
		new DeptNewsDB(app()).addNews(new DeptNews(1, "d1", "Doç. Dr. Ayşe KAYA", "10.09.2013", "Sınav takvimi",
				"Takvim yayımlandı.", "http://news-server.example/haber/3"));
		new DeptNewsDB(app()).addNews(new DeptNews(0, "d0", "Dekanlık", "01.09.2013", "Açılış", "", ""));
		MainActivity main = mainScreen();
		View row = rows((ListView) main.findViewById(R.id.main_listview)).get(0);
		ImageView ownerless = (ImageView) rows((ListView) main.findViewById(R.id.main_listview)).get(1)
				.findViewById(R.id.dept_news_personnel_button);
		// The row whose author is not a staff member still shows the default photo drawable.
		assertEquals(R.drawable.p_ytu_100, shadowOf(ownerless.getDrawable()).getCreatedFromResId());
		// The header shows only the day part of the date, "10" from "10.09.2013".
		assertEquals("10", text(row, R.id.dept_news_pubHeader_textView));
		ImageView photo = (ImageView) row.findViewById(R.id.dept_news_personnel_button);
		assertEquals(R.drawable.p_ytu_100, shadowOf(photo.getDrawable()).getCreatedFromResId());

		row.findViewById(R.id.dept_news_web_button).performClick();
		assertEquals("http://news-server.example/haber/3", nextStarted(main).getDataString());
		row.findViewById(R.id.dept_news_share_button).performClick();
		String shared = nextStarted(main).getStringExtra(Intent.EXTRA_TEXT);
		// Passing the shared text as the assertion message shows the whole text when the check
		// fails.
		assertTrue(shared, shared.contains("Sınav takvimi") && shared.contains("Tarih : 10.09.2013"));

		assertFacebookPost(row.findViewById(R.id.dept_news_face_button), "Sınav takvimi", "Haberi paylaşmaktan vazgeçtiniz.");

		// The main activity is used as the context, and the personnel section is clicked again so
		// the list rereads the store and shows this item first.
		new PersonnelNewsDB(main).addNews(new PersonnelNews("12", 1, "p2", "İlk ders", "", "09.09.2013",
				"http://cemobil-server.example/duyuru/2"));
		click(main, R.id.main_personnel_layout);
		View staffRow = rows((ListView) main.findViewById(R.id.main_listview)).get(0);
		staffRow.findViewById(R.id.dept_news_web_button).performClick();
		assertEquals("http://cemobil-server.example/duyuru/2", nextStarted(main).getDataString());
		staffRow.findViewById(R.id.dept_news_share_button).performClick();
		// Staff rows build their share text as the title, a line break, then the "Tarih : " line,
		// so a prefix check is enough here.
		assertTrue(nextStarted(main).getStringExtra(Intent.EXTRA_TEXT).startsWith("İlk ders\nTarih : 09.09.2013"));

		DeptActivity dept = launch(DeptActivity.class);
		settle();
		click(dept, R.id.department_left_ytu_layout);
		click(dept, R.id.dept_news_reflesh_button);
		// Rows in this section use different view ids (personnel_news_header_text,
		// news_web_button) from the department news rows above.
		View ytuRow = rows((ListView) dept.findViewById(R.id.dept_news_listview)).get(0);
		assertEquals("Burs başvuruları", text(ytuRow, R.id.personnel_news_header_text));
		ytuRow.findViewById(R.id.news_web_button).performClick();
		assertEquals("http://newsfeed.example/haber/3", nextStarted(dept).getDataString());
	}

	@Test
	public void announcementSectionsListWhatIsStoredAndRefreshDownloadsNewerRows() throws Exception {
		DeptActivity dept = launch(DeptActivity.class);
		settle();
		dept.findViewById(R.id.dept_menu_button).performClick();
		assertTrue(dept.getSlidingMenu().isMenuShowing());

		int[] sections = { R.id.department_left_news_layout, R.id.department_left_personnel_layout,
				R.id.department_left_ytu_layout, R.id.department_left_intern_layout, R.id.department_left_jobs_layout };
		// Row counts expected after each section's refresh, matched by index to sections.
		int[] served = { 3, 3, 3, 2, 1 };
		for (int i = 0; i < sections.length; i++) {
			click(dept, sections[i]);
			assertFalse(dept.getSlidingMenu().isMenuShowing());
			// The last two sections (indexes 3 and 4) show postings in intern_listview with their
			// own refresh button; the first three share dept_news_listview.
			boolean postings = i >= 3;
			ListView list = (ListView) dept.findViewById(postings ? R.id.intern_listview : R.id.dept_news_listview);
			// Nothing is seeded here, so every section is empty until its refresh.
			assertEquals(0, list.getAdapter().getCount());
			click(dept, postings ? R.id.intern_reflesh_button : R.id.dept_news_reflesh_button);
			assertEquals(served[i], list.getAdapter().getCount());
		}

		offline();
		// The jobs section is still the one shown after the loop, so the postings refresh button
		// is the one tapped.
		click(dept, R.id.intern_reflesh_button);
		assertEquals("Lütfen internet bağlantınız kontrol ediniz.", toast());
	}

}
