/*
 * Stand-in for the slide-expandable list library (com.tjerkw.slideexpandable), which no registry
 * serves: a plain ListView that layouts can hold.
 */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
