/*
 * Stand-in for the swipe list library (com.fortysevendeg.swipelistview), which no registry serves.
 * A row's layout holds its back view (the buttons) first and its front view (the texts) second.
 * A long press opens a row: its front view moves right by the offset and the back view shows.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SwipeListView extends ListView {

	public static final int SWIPE_ACTION_REVEAL = 0;

	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
	private float offsetRight;
	private final List<Integer> openedPositions = new ArrayList<Integer>();

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
				listener.onStartOpen(position, SWIPE_ACTION_REVEAL, true);
				// The front view jumps at once, with none of the library's slide animation.
				frontView(row).setTranslationX(offsetRight);
				openedPositions.add(position);
				listener.onOpened(position, true);
				return true;
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** A long press is the one gesture here, so the mode, the action and the animation time
	 * change nothing. */
	public void setSwipeMode(int swipeMode) {
	}

	public void setSwipeActionRight(int swipeActionRight) {
	}

	public void setAnimationTime(long animationTime) {
	}

	public void setOffsetRight(float offsetRight) {
		this.offsetRight = offsetRight;
	}

	/** Closes every open row; from another thread the work is handed to the UI thread. */
	public void closeOpenedItems() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					closeOpenedItems();
				}
			});
			return;
		}
		for (int position : new ArrayList<Integer>(openedPositions)) {
			View row = getChildAt(position - getFirstVisiblePosition());
			// Closing sets the offset straight back to zero, without the library's animation.
			if (row != null)
				frontView(row).setTranslationX(0);
			openedPositions.remove(Integer.valueOf(position));
			listener.onClosed(position, true);
		}
	}

	/** Shows a reused row closed. */
	public void recycle(View convertView, int position) {
		frontView(convertView).setTranslationX(0);
		openedPositions.remove(Integer.valueOf(position));
	}

	/** Hands the checked rows, highest position first, to onDismiss. */
	public void dismissSelected() {
		SparseBooleanArray checked = getCheckedItemPositions();
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; checked != null && i < checked.size(); i++) {
			if (checked.valueAt(i))
				positions.add(0, checked.keyAt(i));
		}
		if (positions.isEmpty())
			return;
		int[] reverseSorted = new int[positions.size()];
		for (int i = 0; i < reverseSorted.length; i++)
			reverseSorted[i] = positions.get(i);
		listener.onDismiss(reverseSorted);
	}

	private View frontView(View row) {
		// Here the front view is always the row's second child; the library finds the front and
		// back views by the resource ids given in the layout's attributes.
		return ((ViewGroup) row).getChildAt(1);
	}
}
