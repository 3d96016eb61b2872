/*
 * Binds RecyclerView rows straight from a Cursor. It keeps the cursor, a validity flag and the
 * "_id" column index, and moves the cursor to the requested row before each bind, id lookup or
 * getItem. swapCursor replaces the data and redraws the whole list.
 */
package com.valvoria.rtmsummit.util;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor. Subclasses bind one row at a time in
 * onBindViewHolderCursor, with the cursor already moved to that row.
 * The cursor is not closed here: whoever loaded it (a CursorLoader) closes it.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private Cursor mCursor;
	private boolean mDataValid;
	private int mRowIdColumn;

	public CursorRecyclerAdapter(Cursor cursor) {
		// Called in the constructor, before any observer can register, which setHasStableIds
		// requires. The ids come from the "_id" column.
		setHasStableIds(true);
		init(cursor);
	}

	private void init(Cursor cursor) {
		mCursor = cursor;
		mDataValid = cursor != null;
		// Set to -1 when there is no cursor or the cursor has no "_id" column; getItemId then
		// returns NO_ID.
		mRowIdColumn = mDataValid ? cursor.getColumnIndex("_id") : -1;
	}

	public abstract void onBindViewHolderCursor(VH holder, Cursor cursor);

	@Override
	public void onBindViewHolder(VH holder, int position) {
		// RecyclerView only binds positions below getItemCount, which is 0 without a valid cursor,
		// so this state means the adapter was called outside that rule.
		if (!mDataValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		onBindViewHolderCursor(holder, mCursor);
	}

	@Override
	public int getItemCount() {
		if (mDataValid && mCursor != null) {
			return mCursor.getCount();
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		if (mDataValid && mRowIdColumn >= 0 && mCursor.moveToPosition(position)) {
			return mCursor.getLong(mRowIdColumn);
		}
		return RecyclerView.NO_ID;
	}

	/**
	 * @return the cursor moved to that row, or null when there is no such row
	 */
	public Cursor getItem(int position) {
		// Returns the one shared cursor. The next getItem, bind or getItemId moves it, so read the
		// row before calling again.
		if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
			return mCursor;
		}
		return null;
	}

	/**
	 * Swaps in a new cursor and returns the old one, without closing it.
	 */
	public Cursor swapCursor(Cursor newCursor) {
		// Swapping in the current cursor returns null rather than that cursor, so a caller that
		// closes the returned value never closes the live one.
		if (newCursor == mCursor) {
			return null;
		}
		Cursor oldCursor = mCursor;
		init(newCursor);
		// Redraws every row, since the new cursor may differ in size and content.
		notifyDataSetChanged();
		return oldCursor;
	}
}
