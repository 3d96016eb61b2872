/*
 * Makes a list lay out at the full height of its content, so a surrounding scroll container does
 * the scrolling instead of the list.
 */
package com.valvoria.rtmsummit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView placed inside a scrolling page. It measures itself as tall as all its rows, so the
 * page scrolls instead of the list and every row is shown.
 */
public class NestedListView extends ListView {

	public NestedListView(Context context) {
		super(context);
	}

	public NestedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestedListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With AT_MOST and the largest size a spec can carry, ListView adds up the heights of all
		// its rows instead of stopping at the height of the parent.
		final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
