/*
 * Opens the screen for one staff member. The starting intent's "id" extra is copied into one
 * Bundle, which both the side menu fragment and the first content fragment get as arguments. Both
 * fragments are then placed in a single transaction.
 */
package com.garnoto.personnel;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import edu.pelratro.cemobil.R;

/**
 * One staff member, chosen by the "id" extra: PersonnelLeftFragment is the side menu, the info
 * screen comes first.
 */
public class PersonnelActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setBehindContentView(R.layout.menu_frame);

		Bundle bundle = new Bundle();
		// If the intent has no "id" extra, null is stored under "id", and both fragments receive
		// that null.
		bundle.putString("id", getIntent().getStringExtra("id"));
		Fragment menu = new PersonnelLeftFragment();
		// Both fragments get the same Bundle object, so a change one of them makes to its
		// arguments is visible to the other.
		menu.setArguments(bundle);
		Fragment intro = new PersonnelIntroFragment();
		intro.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menu)
				.replace(R.id.content_frame, intro).commit();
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
