/*
 * Changes only measuring: the list is offered a huge AT_MOST height so it lays out every row, and
 * the measured height is written back into its layout params.
 */
package com.daldeto.cabdekho.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, so it can sit inside a scrolling row or view.
 */
public class NonScrollListView extends ListView {

	public NonScrollListView(Context context) {
		super(context);
	}

	public NonScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in the 30 size bits a MeasureSpec keeps below its two mode bits, and
		// AT_MOST lets the list take the full height of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			// Storing the measured height in the params keeps that height on later layout passes.
			params.height = getMeasuredHeight();
		}
	}
}
