/*
 * Sets up the sliding side menu that the main screens share: menu_frame becomes the view behind
 * the content, and MainLeftFragment fills it.
 */
package com.garnoto.beta;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import edu.pelratro.cemobil.R;

/**
 * Base of the main screens: the side menu, MainLeftFragment, lies behind the content.
 */
public class MainBaseActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MainLeftFragment()).commit();
	}
}
