/*
 * Shows the main screen. onCreate checks whether PersonnelDB holds any row and passes the answer
 * to MainFragment in its arguments, then places the fragment in content_frame, under the side menu
 * that MainBaseActivity builds.
 */
package com.garnoto.beta;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garnoto.db.PersonnelDB;

import edu.pelratro.cemobil.R;

/**
 * Main screen. On the first run, while nothing is stored yet, MainFragment gets state "1" and
 * downloads every source; later it gets "0" and lists the stored department news.
 */
public class MainActivity extends MainBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the commit, because the fragment is placed into its
		// content_frame view.
		setContentView(R.layout.content_frame);

		Bundle bundle = new Bundle();
		// MainFragment reads this under the key "state". Only PersonnelDB is checked, so stored
		// news alone do not turn off the full first-run download.
		bundle.putString("state", new PersonnelDB(this).isEmpty() ? "1" : "0");
		Fragment fragment = new MainFragment();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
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
