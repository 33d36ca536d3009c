/*
 * Tests the main screen end to end: the first run's full download, later runs that list stored
 * news and refresh only newer items, the shortcuts and side menu rows, the reset, and the info
 * screens. To keep a download running while the screen is destroyed, the first HTTP request is
 * sent to a socket that never answers.
 */
package com.garnoto.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.garnoto.AppTestSupport;
import com.garnoto.db.DeptNewsDB;
import com.garnoto.db.InternDB;
import com.garnoto.db.JobsDB;
import com.garnoto.db.NoteDB;
import com.garnoto.db.PersonnelDB;
import com.garnoto.db.PersonnelNewsDB;
import com.garnoto.db.YTUNewsDB;
import com.garnoto.db.YemekDB;
import com.garnoto.department.DeptActivity;
import com.garnoto.department.DeptNews;
import com.garnoto.note.Note;
import com.garnoto.personnellist.PersonnelListActivity;
import com.garnoto.project.ProjectMainActivity;
import com.garnoto.yemekhane.YemekhaneActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import edu.pelratro.cemobil.R;

public class MainScreenTest extends AppTestSupport {

	/**
	 * Returns the fragment now in content_frame, which each side menu row replaces.
	 */
	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void firstRunDownloadsEverySourceThenListsDepartmentNewsNewestFirst() throws Exception {
		IntroActivity intro = launch(IntroActivity.class);
		intro.findViewById(R.id.home_button).performClick();
		// Uses the intent the intro started, so the main screen starts the way it would from the
		// intro.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, nextStarted(intro)).setup();
		settle();
		// Recreating runs onCreate again. PersonnelDB now holds people, so state is "0" and the
		// screen lists the news just stored.
		MainActivity main = screen.recreate().get();
		settle();

		ListView list = (ListView) main.findViewById(R.id.main_listview);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(3, ((DeptNews) list.getAdapter().getItem(0)).getCnt());
		assertEquals("Sınav takvimi", text(rows(list).get(0), R.id.dept_news_header_text));
		assertEquals(2, new PersonnelDB(main).getAllPersonnels().size());
		assertEquals(3, new PersonnelNewsDB(main).getAllNews().size());
		assertEquals(3, new YTUNewsDB(main).getAllNews().size());
		assertEquals(1, new JobsDB(main).getAllJobs().size());
		assertEquals(2, new InternDB(main).getAllIntern().size());
		assertFalse(new YemekDB(main).getYemeks().isEmpty());
	}

	/** Leaving the screen while the first run or a reset downloads: every source is still stored. */
	@Test
	public void downloadsGoOnWhenTheScreenIsLeft() throws Exception {
		final ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
		leaveWhileTheFirstRequestWaits(first, new Runnable() {
			@Override
			public void run() {
				// With nothing stored, setup makes MainActivity pass "1" and start every download.
				first.setup();
			}
		});
		// Waits until the menu is stored, as proof that the downloads went on after the screen was
		// gone.
		waitFor(menuStored());
		assertEquals(3, new DeptNewsDB(app()).getAllNews().size());

		// Emptying the menu table lets menuStored wait for the reset's download instead of passing
		// at once.
		new YemekDB(app()).dropTable();
		ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		later.get().findViewById(R.id.main_menu_button).performClick();
		click(later.get(), R.id.main_reset_layout);
		final AlertDialog confirm = (AlertDialog) latestDialog();
		leaveWhileTheFirstRequestWaits(later, new Runnable() {
			@Override
			public void run() {
				confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// Idling runs the reset's posted work, so its first request reaches the waiting
				// socket.
				shadowOf(Looper.getMainLooper()).idle();
			}
		});
		waitFor(menuStored());
		assertEquals(3, new DeptNewsDB(app()).getAllNews().size());
	}

	/** Starts a download and closes the screen while its first request waits for an answer. */
	private static void leaveWhileTheFirstRequestWaits(ActivityController<MainActivity> screen, Runnable start)
			throws Exception {
		// Requests reach the server through http.proxyPort. The old value is saved so it can be
		// put back.
		String port = System.getProperty("http.proxyPort");
		// Port 0 takes any free port. The socket accepts the connection but never answers, so the
		// first request blocks. The 10 s timeout makes accept throw instead of hanging when
		// nothing connects.
		ServerSocket waiting = new ServerSocket(0);
		waiting.setSoTimeout(10000);
		System.setProperty("http.proxyPort", String.valueOf(waiting.getLocalPort()));
		try {
			start.run();
			Socket request = waiting.accept();
			// The screen is paused, stopped and destroyed while that request is still held open.
			screen.pause().stop().destroy();
			// The port is restored before the held request is closed, so the requests that follow
			// reach the server again.
			System.setProperty("http.proxyPort", port);
			request.close();
		} finally {
			// Restored again here in case start or accept threw.
			System.setProperty("http.proxyPort", port);
			waiting.close();
		}
	}

	private static Callable<Boolean> menuStored() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !new YemekDB(app()).getYemeks().isEmpty();
			}
		};
	}

	@Test
	public void laterRunListsStoredNewsAndRefreshDownloadsOnlyNewerOnes() throws Exception {
		// One item stored at cnt 2, plus the person that mainScreen stores, makes the screen list
		// it instead of downloading.
		new DeptNewsDB(app()).addNews(new DeptNews(2, "d2", "Doç. Dr. Ayşe KAYA", "10.09.2013", "Saklı haber", "", ""));
		MainActivity main = mainScreen();
		ListView list = (ListView) main.findViewById(R.id.main_listview);
		assertEquals(1, list.getAdapter().getCount());

		click(main, R.id.main_reflesh_button);
		// Refresh added only "d3", which is newer than the stored cnt 2, and kept the stored item
		// after it.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("d3", ((DeptNews) list.getAdapter().getItem(0)).getId());
		assertEquals("Saklı haber", ((DeptNews) list.getAdapter().getItem(1)).getHeader());

		offline();
		click(main, R.id.main_reflesh_button);
		assertEquals("Lütfen internet bağlantınızı kontrol ediniz.", toast());
	}

	@Test
	public void everyMainScreenShortcutOpensItsScreen() throws Exception {
		MainActivity main = mainScreen();
		// Every row brings up a content fragment, and each of these must carry the same four
		// buttons leading to the same four screens.
		for (int row : new int[] { R.id.main_dept_layout, R.id.main_personnel_layout, R.id.main_info_layout,
				R.id.main_contact_layout, R.id.main_version_layout }) {
			click(main, row);
			int[] buttons = { R.id.personnel_button, R.id.project_button, R.id.announcement_button, R.id.contact_button };
			Class<?>[] screens = { PersonnelListActivity.class, ProjectMainActivity.class, DeptActivity.class,
					YemekhaneActivity.class };
			for (int i = 0; i < buttons.length; i++) {
				// nextStarted removes the intent it returns, so each button's start is read before
				// the next click.
				content(main).getView().findViewById(buttons[i]).performClick();
				assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
			}
		}
	}

	@Test
	public void sideMenuOpensEachScreenAndClosesItself() throws Exception {
		MainActivity main = mainScreen();
		main.findViewById(R.id.main_menu_button).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());

		int[] rows = { R.id.main_personnel_layout, R.id.main_info_layout, R.id.main_contact_layout,
				R.id.main_version_layout, R.id.main_dept_layout };
		// MainFragment comes last, so the loop ends back on the news screen. Every click must also
		// close the menu.
		Class<?>[] screens = { MainPersonnelFragment.class, AboutFragment.class, ContactFragment.class,
				VersionFragment.class, MainFragment.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i], content(main).getClass());
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}

		click(main, R.id.main_play_layout);
		// The play row opens a market link holding the app's package id.
		assertEquals("market://details?id=edu.pelratro.cemobil", nextStarted(main).getDataString());
		offline();
		click(main, R.id.main_play_layout);
		assertEquals("Lütfen internet bağlantınızı kontrol ediniz.", toast());
	}

	@Test
	public void resetEmptiesEveryTableDownloadsSixSourcesAndClosesTheMenu() throws Exception {
		MainActivity main = mainScreen();
		// A note and a staff news item are stored first, so the test can see that the reset
		// empties both tables, since neither is filled again.
		new NoteDB(main).addNote(new Note(0, "n", "11", "01/09/2013", "Not", ""));
		new PersonnelNewsDB(main).addNews(new com.garnoto.personnel.PersonnelNews("11", 1, "p1", "", "", "01.09.2013", ""));
		main.findViewById(R.id.main_menu_button).performClick();

		click(main, R.id.main_reset_layout);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		assertTrue(new NoteDB(main).getAllNotes("11").isEmpty());
		assertTrue(new PersonnelNewsDB(main).getAllNews().isEmpty());
		// Staff, department news, university news, jobs, internships and the canteen menu are the
		// six sources downloaded again.
		assertEquals(2, new PersonnelDB(main).getAllPersonnels().size());
		assertEquals(3, new DeptNewsDB(main).getAllNews().size());
		assertEquals(3, new YTUNewsDB(main).getAllNews().size());
		assertEquals(1, new JobsDB(main).getAllJobs().size());
		assertEquals(2, new InternDB(main).getAllIntern().size());
		assertFalse(new YemekDB(main).getYemeks().isEmpty());
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void aboutVersionAndContactScreens() throws Exception {
		MainActivity main = mainScreen();
		click(main, R.id.main_info_layout);
		assertTrue(text(main.findViewById(R.id.content_frame), R.id.about_text).startsWith("YTU CE Mobil, "));
		click(main, R.id.main_version_layout);
		assertFalse(text(main.findViewById(R.id.content_frame), R.id.version_content13_text).isEmpty());

		click(main, R.id.main_contact_layout);
		click(main, R.id.contact_mail_button);
		// The mail button starts a chooser, and its EXTRA_INTENT holds the mail intent with the
		// address.
		Intent mail = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList("contact@mobile-app.example"),
				Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		click(main, R.id.contact_face_button);
		assertEquals("https://m.facebook.com/sampleapppage", nextStarted(main).getDataString());
		offline();
		click(main, R.id.contact_face_button);
		assertEquals("Lütfen internet bağlantınızı kontrol ediniz.", toast());
	}
}
