/*
 * Robolectric tests for internship and job postings. They check what each row shows, that its file
 * downloads to external storage, that the file opens through a view intent and that it can be
 * shared. Postings reach the department screen through a refresh; the stand-alone intern screen
 * reads them from the store.
 */
package com.garnoto.intern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.garnoto.AppTestSupport;
import com.garnoto.department.DeptActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import edu.pelratro.cemobil.R;

public class PostingsTest extends AppTestSupport {

	/**
	 * Casts the background to ColorDrawable, so it only works on views whose background is a plain
	 * colour; anything else throws ClassCastException.
	 */
	private static int colour(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void postingRowsDownloadTheirFileShowTheTypeColourAndPostToFacebook() throws Exception {
		DeptActivity dept = launch(DeptActivity.class);
		settle();
		click(dept, R.id.department_left_intern_layout);
		click(dept, R.id.intern_reflesh_button);
		List<View> rows = rows((ListView) dept.findViewById(R.id.intern_listview));
		View row = rows.get(0);
		assertEquals("Donanım Stajı", text(row, R.id.intern_header_text));
		assertEquals(".doc", text(row, R.id.intern_file_type));
		// The colour of the bottom strip follows the file type: the .doc row gets the doc colour
		// and the next row gets the pdf colour.
		assertEquals(dept.getResources().getColor(R.color.doc), colour(row.findViewById(R.id.intern_bottom_container)));
		assertEquals(dept.getResources().getColor(R.color.pdf), colour(rows.get(1).findViewById(R.id.intern_bottom_container)));

		// Deleting the file first means the read below proves this click wrote it; the name is the
		// posting name plus its type.
		File saved = new File("/sdcard/garnoto/Donanım Stajı.doc");
		saved.delete();
		row.findViewById(R.id.intern_web_button).performClick();
		settle();
		assertEquals("Donanım stajı\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		// The download finishes with a dialog whose positive button opens the saved file.
		AlertDialog done = (AlertDialog) latestDialog();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent open = nextStarted(dept);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(saved.getPath(), open.getData().getPath());

		assertFacebookPost(row.findViewById(R.id.intern_face_button), "Donanım Stajı", "Staj/İş ilanını paylaşmaktan vazgeçtiniz.");
	}

	@Test
	public void internActivityListsTheStoredInternships() throws Exception {
		// The loader is built only for its effect of storing the internships this screen lists.
		new InternLoader(app());
		final InternActivity screen = launch(InternActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.intern_listview);
		// The adapter is set some time after launch; until then getAdapter returns null, so the
		// count cannot be read yet.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Donanım Stajı", ((Intern) list.getAdapter().getItem(0)).getName());
	}
}
