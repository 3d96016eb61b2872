/*
 * Shows the stored events in a grid, with one EventAdapter row per event showing its name, a
 * formatted date range and the location name. The host activity must implement
 * OnEventSelectedListener, which onAttach checks. A cursor loader queries the Event URI sorted by
 * start date and swaps its cursor into the adapter. onItemClick reads event_id and event_name from
 * the tapped row, saves them with Utils.setLastEventData, notifies the activity and starts
 * HomeActivity with the id as a String extra.
 */
package com.valvoria.rtmsummit.fragment.list;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.calvidex.cloudtools.fragment.GridViewFragment;
import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.ui.HomeActivity;
import com.valvoria.rtmsummit.util.Utils;

/**
 * Lists the stored active events with their dates and place. A tap stores the event as the last
 * one, tells the host activity and opens the event home.
 */
public class EventListFragment extends GridViewFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener {

	private static final int LOADER_EVENTS = 0;

	/**
	 * A null selection makes the provider keep only active events, joined with their location.
	 * The _id is aliased because both tables have one and the adapter needs that column.
	 */
	private static final String[] COLS = {
		"event._id AS _id",
		"event_id",
		"event_name",
		"event_start_date",
		"event_end_date",
		"location_name"
	};

	/**
	 * The activity is kept from onAttach so the loader, adapter and click handler can use it as
	 * their Context.
	 */
	private Context mContext;
	private EventAdapter mAdapter;
	private OnEventSelectedListener onEventSelected;

	/**
	 * The host activity implements this; it receives the event_id column of the tapped row.
	 */
	public interface OnEventSelectedListener {
		void onEventSelected(long eventId);
	}

	public EventListFragment() {

	}

	public static Fragment newInstance() {
		return new EventListFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		try {
			// The cast fails at attach time rather than on the first tap, and the rethrown
			// exception names the activity.
			onEventSelected = (OnEventSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity + " must implement OnEventSelectedListener!");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText(R.string.home_events_empty);
		mAdapter = new EventAdapter(mContext);
		setGridViewAdapter(mAdapter);
		getGridView().setOnItemClickListener(this);
		setGridViewShownNoAnimation(false);

		getLoaderManager().initLoader(LOADER_EVENTS, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(mContext, EventtoContract.Event.CONTENT_URI, COLS, null, null,
				"event_start_date ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
		// Shown after the swap, so the empty text follows the new row count.
		if (isResumed()) {
			setGridViewShown(true);
		} else {
			setGridViewShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) mAdapter.getItem(position);
		// getItem returns the adapter's cursor moved to position, or null when no cursor is set.
		if (cursor == null) {
			return;
		}
		long eventId = cursor.getLong(cursor.getColumnIndexOrThrow("event_id"));
		String eventName = cursor.getString(cursor.getColumnIndexOrThrow("event_name"));

		// The id is saved as a String, the same form HomeActivity receives in its extra below.
		Utils.setLastEventData(mContext, String.valueOf(eventId), eventName);
		// The listener runs before HomeActivity is started, so the host activity learns of the
		// choice first.
		onEventSelected.onEventSelected(eventId);

		Intent homeIntent = new Intent(mContext, HomeActivity.class);
		homeIntent.putExtra(HomeActivity.KEY_EVENT_ID, String.valueOf(eventId));
		startActivity(homeIntent);
	}

	private static class EventAdapter extends CursorAdapter {

		private LayoutInflater mInflater;

		EventAdapter(Context context) {
			// The adapter starts with no cursor and flags 0; the loader supplies the data later
			// through swapCursor.
			super(context, null, 0);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// attachToRoot is false because the grid adds the row view itself.
			return mInflater.inflate(R.layout.event_list_item, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView tvName = (TextView) view.findViewById(R.id.tv_event_name);
			TextView tvDates = (TextView) view.findViewById(R.id.tv_event_dates);
			TextView tvPlace = (TextView) view.findViewById(R.id.tv_event_place);

			tvName.setText(cursor.getString(cursor.getColumnIndexOrThrow("event_name")));
			// home_event_dates is a format string that takes the start date and then the end date
			// as its two arguments.
			tvDates.setText(context.getString(R.string.home_event_dates,
					cursor.getString(cursor.getColumnIndexOrThrow("event_start_date")),
					cursor.getString(cursor.getColumnIndexOrThrow("event_end_date"))));
			tvPlace.setText(cursor.getString(cursor.getColumnIndexOrThrow("location_name")));
		}
	}
}
