/*
 * Stand-in for the sliding-menu library (com.jeremyfeinstein.slidingmenu), which no registry
 * serves: the activity's content with a menu view laid over it, shown or hidden by toggle().
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View menu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu covers the content but for a strip on the right, and starts hidden. */
	public void setMenu(View menu) {
		this.menu = menu;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This strip is fixed at 60 dp; the library takes the width from setBehindOffset.
		params.rightMargin = (int) (60 * getResources().getDisplayMetrics().density);
		menu.setVisibility(GONE);
		addView(menu, params);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE;
	}

	public void showContent() {
		menu.setVisibility(GONE);
	}

	public void toggle() {
		// Nothing slides here: the menu just appears or vanishes.
		menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}
}
