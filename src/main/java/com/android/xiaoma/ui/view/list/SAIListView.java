/*
 * A ListView whose height is measured to fit all of its rows, ignoring the height limit from its
 * parent.
 */
package com.android.xiaoma.ui.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SAIListView extends ListView {
	/**
	 * Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
	 * MeasureSpec, and AT_MOST lets the list take the full height of its rows.
	 */
	private int mExpandSpec  = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	
	public SAIListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SAIListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SAIListView(Context context) {
		super(context);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}
}
