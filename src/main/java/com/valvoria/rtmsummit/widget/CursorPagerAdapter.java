/*
 * Turns each cursor row into one ViewPager page. instantiateItem moves the cursor to the page's
 * position, then calls the subclass's newView and bindView in that order before adding the view to
 * the container. swapCursor replaces the data and notifies the pager, which rebuilds every page.
 */
package com.valvoria.rtmsummit.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter with one page per row of a Cursor, made and filled like a CursorAdapter's rows:
 * newView makes the page and bindView fills it from the cursor moved to that row.
 * Subclasses also give isViewFromObject.
 */
public abstract class CursorPagerAdapter extends PagerAdapter {

	protected Context mContext;
	protected Cursor mCursor;

	/**
	 * flags is taken as CursorAdapter takes it, but none changes what this adapter does: its
	 * cursors come from loaders, which watch the data themselves.
	 */
	public CursorPagerAdapter(Context context, Cursor cursor, int flags) {
		mContext = context;
		mCursor = cursor;
	}

	@Override
	public int getCount() {
		// With no cursor yet, the pager is empty rather than in error.
		return mCursor != null ? mCursor.getCount() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The position must be a row of the current cursor, so a null cursor or a failed move
		// throws instead of binding stale data.
		if (mCursor == null || !mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		final View view = newView(mContext, mCursor, container);
		bindView(view, mContext, mCursor);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Pages are made again after a swap, so none is kept at its old position.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Puts in a new cursor and returns the old one, which is not closed (a loader owns it).
	 */
	public Cursor swapCursor(Cursor newCursor) {
		// Swapping in the same cursor returns null and triggers no redraw, so a null result does
		// not always mean there was no cursor before.
		if (newCursor == mCursor) {
			return null;
		}
		final Cursor oldCursor = mCursor;
		mCursor = newCursor;
		notifyDataSetChanged();
		return oldCursor;
	}

	public abstract void bindView(View view, Context context, Cursor cursor);

	public abstract View newView(Context context, Cursor cursor, ViewGroup container);
}
