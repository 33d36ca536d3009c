/*
 * Builds the announcements screen. The content view and the view behind it are set first, then one
 * transaction puts DeptLeftFragment in menu_frame and DeptFragment in content_frame.
 */
package com.garnoto.department;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import edu.pelratro.cemobil.R;

/**
 * Announcements: DeptLeftFragment is the side menu, the department news come first.
 */
public class DeptActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must exist before the commit, because each fragment is placed into its
		// frame view.
		setContentView(R.layout.content_frame);
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new DeptLeftFragment())
				.replace(R.id.content_frame, new DeptFragment()).commit();
	}

	/**
	 * Closes the side menu over the content its row has chosen. The row's fragment replaces
	 * content_frame itself; replacing it here as well would make support-v4 remove and add the same
	 * fragment again, building its screen, and its progress dialog, twice.
	 */
	public void switchContent(Fragment fragment) {
		getSlidingMenu().showContent();
	}
}
