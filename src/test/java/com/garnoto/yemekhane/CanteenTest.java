/*
 * Robolectric tests for the canteen menu screen. It shows the stored menus from today to the end
 * of the month as a table. Share and a public post are built from today's row and month, and a
 * refresh downloads the whole month. With nothing stored there is no table, and share only shows a
 * toast.
 */
package com.garnoto.yemekhane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garnoto.AppTestSupport;
import com.garnoto.db.YemekDB;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import edu.pelratro.cemobil.R;

public class CanteenTest extends AppTestSupport {

	@Test
	public void storedMenusFromTodayOnShowInATableAndAreSharedAndPosted() throws Exception {
		// Building the loader stores the menus before the screen reads them.
		new YemekLoader(app());
		YemekhaneActivity canteen = launch(YemekhaneActivity.class);
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		// Counts days from today through month end, both included: on the 28th of a 30-day month,
		// 30 - 28 + 1 = 3.
		int daysLeft = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
				- Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1;

		List<String> cells = texts(canteen.findViewById(R.id.yemekhane_table));
		// The table has five columns and one header row plus one row per remaining day, so 3 days
		// give 5 * (3 + 1) = 20 cells.
		assertEquals(5 * (daysLeft + 1), cells.size());
		assertEquals(Arrays.asList("Tarih", "Öğle Menü 1", "Öğle Menü 2", "Akşam Menü 1", "Akşam Menü 2", today),
				cells.subList(0, 6));
		assertTrue(cells.get(6).startsWith("Çorba "));

		click(canteen, R.id.yemekhane_share_button);
		assertTrue(nextStarted(canteen).getStringExtra(Intent.EXTRA_TEXT).startsWith(today + ";\nÖğle Menü 1 : Çorba "));
		assertFacebookPost(canteen.findViewById(R.id.yemekhane_face_button),
				"http://www.sks.yildiz.edu.tr/yemekmenu/" + today.substring(3, 5) + "/" + today.substring(6),
				"Yemek Menüsünü paylaşmaktan vazgeçtiniz.");

		click(canteen, R.id.yemekhane_reflesh_button);
		assertEquals(5 * (daysLeft + 1), texts(canteen.findViewById(R.id.yemekhane_table)).size());

		// A refresh that cannot reach the server keeps the stored menu.
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			click(canteen, R.id.yemekhane_reflesh_button);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// After a failed refresh the table still has the same number of cells as the stored menu.
		assertEquals(5 * (daysLeft + 1), texts(canteen.findViewById(R.id.yemekhane_table)).size());
	}

	@Test
	public void withNoMenuStoredThereIsNoTableNothingToShareAndRefreshDownloadsAndShowsTheMonth() throws Exception {
		YemekhaneActivity canteen = launch(YemekhaneActivity.class);
		assertEquals("Güncel veri bulunmamaktadır.", toast());
		assertNull(canteen.findViewById(R.id.yemekhane_table));
		click(canteen, R.id.yemekhane_share_button);
		assertEquals("Güncel menü bulunmamaktadır.", toast());

		click(canteen, R.id.yemekhane_reflesh_button);
		// A refresh stores one menu for every day of the current month, not only the days left.
		assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), new YemekDB(canteen).getYemeks().size());
		List<String> cells = texts(canteen.findViewById(R.id.yemekhane_table));
		// Cell 5, the first cell after the headers, is today's date, so the table still starts
		// from today.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), cells.get(5));
		offline();
		click(canteen, R.id.yemekhane_reflesh_button);
		assertEquals("Lütfen internet bağlantınızı kontrol ediniz.", toast());
	}
}
