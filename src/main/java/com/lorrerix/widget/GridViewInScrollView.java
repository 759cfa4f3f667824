/*
 * Makes a GridView take the full height of all its rows inside a scroll view, by measuring with an
 * AT_MOST height of Integer.MAX_VALUE >> 2, the largest size a MeasureSpec holds beside its two
 * mode bits.
 */
package com.lorrerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 在 ScrollView 中完全展开的 GridView */
public class GridViewInScrollView extends GridView {

	public GridViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
