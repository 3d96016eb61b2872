/*
 * Lists the notifications of one event, newest first by notification_id, through
 * NotificationsAdapter. The arguments Bundle doubles as the loader args, so onCreateLoader reads
 * event_id from it. A tap writes notification_read = 1 through the content resolver; the loader,
 * still observing the provider, then delivers a new cursor that onLoadFinished swaps in.
 */
package com.valvoria.rtmsummit.fragment.list;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calvidex.cloudtools.fragment.GridViewFragment;
import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.adapter.NotificationsAdapter;

/**
 * The notifications of the event named by the "event_id" argument. Unread and read rows show
 * their own icon; a tap marks the row read, and the loader then shows it with the read icon.
 */
public class NotificationListFragment extends GridViewFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener {

	private static final int LOADER_NOTIFICATIONS = 0;

	private static final String[] COLS = {
		"_id",
		"notification_id",
		"notification_message",
		"notification_read"
	};

	private Context mContext;
	private NotificationsAdapter mAdapter;

	public NotificationListFragment() {

	}

	/**
	 * The given Bundle must carry "event_id"; it becomes the fragment's arguments and later the
	 * loader's args.
	 */
	public static Fragment newInstance(Bundle arguments) {
		NotificationListFragment f = new NotificationListFragment();
		f.setArguments(arguments);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText(R.string.home_notifications_empty);
		mAdapter = new NotificationsAdapter(mContext, null, 0);
		setGridViewAdapter(mAdapter);
		getGridView().setOnItemClickListener(this);
		setGridViewShownNoAnimation(false);

		// These args reach onCreateLoader only when the loader is first created; a reused loader
		// keeps its original query.
		getLoaderManager().initLoader(LOADER_NOTIFICATIONS, getArguments(), this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(mContext, EventtoContract.Notification.CONTENT_URI, COLS,
				"fk_event_id = ?", new String[]{args.getString("event_id")}, "notification_id DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
		// The grid is always shown without animation, whether or not the fragment is resumed.
		setGridViewShownNoAnimation(true);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// id is the row's _id, which is what the provider's single-notification update matches.
		ContentValues values = new ContentValues();
		values.put("notification_read", 1);
		// There is no selection because the item URI alone picks the row. A repeated tap writes 1
		// again and changes nothing.
		mContext.getContentResolver().update(EventtoContract.Notification.buildItemUri(id), values, null, null);
	}
}
