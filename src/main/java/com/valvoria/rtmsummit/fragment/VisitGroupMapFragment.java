/*
 * Puts the client visits of one group of one event on a Google map and opens a visit's details
 * from its pin. onCreate copies the group id, name and event id from the arguments, and
 * onActivityCreated starts the loader that queries ClientVisit rows. The cursor and the map can
 * arrive in either order, so both onLoadFinished and mapAdded call pinsAdded, which draws only
 * once both are there. mMarkerVisitIds links each drawn marker to its visit id for onMarkerClick.
 */
package com.valvoria.rtmsummit.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.calvidex.cloudtools.location.fragment.BaseMapLocationFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.ui.MarketVisitDetailsActivity;

import java.util.HashMap;

/**
 * Map of one visit team: a pin for each client visit of the group (through visit_merger, in the
 * merger's order). Tapping a pin opens MarketVisitDetailsActivity for that visit.
 */
public class VisitGroupMapFragment extends BaseMapLocationFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private static final String ARG_GROUP_ID = "group_id";
	private static final String ARG_GROUP_NAME = "group_name";
	private static final String ARG_EVENT_ID = "event_id";

	/**
	 * client_visits._id is qualified because the query also involves visit_merger. pinsAdded looks
	 * up the other five columns by name, so their order here does not matter.
	 */
	private static final String[] COLS = {
			"client_visits._id",
			"client_visit_id",
			"client_visit_name",
			"client_visit_address",
			"client_visit_latitude",
			"client_visit_longitude"
	};

	private long mGroupId;
	private String mGroupName;
	private String mEventId;

	/**
	 * The group's visits once loaded; pins are drawn when both these rows and the map are there.
	 */
	private Cursor mVisits;
	/**
	 * Cleared together with the map in pinsAdded, so it only ever holds the markers currently
	 * drawn.
	 */
	private final HashMap<Marker, Long> mMarkerVisitIds = new HashMap<Marker, Long>();

	public static VisitGroupMapFragment newInstance(long groupId, String groupName, String eventId) {
		final VisitGroupMapFragment fragment = new VisitGroupMapFragment();
		final Bundle args = new Bundle();
		args.putLong(ARG_GROUP_ID, groupId);
		args.putString(ARG_GROUP_NAME, groupName);
		args.putString(ARG_EVENT_ID, eventId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		if (args != null) {
			mGroupId = args.getLong(ARG_GROUP_ID);
			mGroupName = args.getString(ARG_GROUP_NAME);
			mEventId = args.getString(ARG_EVENT_ID);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader 0 is the only loader. initLoader reuses an existing loader after a configuration
		// change and delivers its cached cursor again to onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Sends the marker taps to this fragment and draws the pins.
	 */
	@Override
	public void mapAdded(GoogleMap googleMap) {
		googleMap.setOnMarkerClickListener(this);
		pinsAdded();
	}

	/**
	 * Draws one pin per visit of the group, titled with the visit's name, replacing the pins drawn
	 * before.
	 */
	@Override
	public void pinsAdded() {
		// Returns early until both the map and an open cursor exist; whichever arrives second
		// calls again.
		if (googleMap == null || mVisits == null || mVisits.isClosed()) {
			return;
		}
		// Clearing first makes repeated calls, such as a new map or a reloaded cursor, redraw the
		// pins instead of stacking duplicates.
		googleMap.clear();
		mMarkerVisitIds.clear();

		final int idIndex = mVisits.getColumnIndexOrThrow("client_visit_id");
		final int nameIndex = mVisits.getColumnIndexOrThrow("client_visit_name");
		final int addressIndex = mVisits.getColumnIndexOrThrow("client_visit_address");
		final int latitudeIndex = mVisits.getColumnIndexOrThrow("client_visit_latitude");
		final int longitudeIndex = mVisits.getColumnIndexOrThrow("client_visit_longitude");

		if (mVisits.moveToFirst()) {
			do {
				final MarkerOptions options = new MarkerOptions()
						.position(new LatLng(mVisits.getDouble(latitudeIndex), mVisits.getDouble(longitudeIndex)))
						.title(mVisits.getString(nameIndex))
						.snippet(mVisits.getString(addressIndex))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.visit_group_map_pin));
				final Marker marker = googleMap.addMarker(options);
				mMarkerVisitIds.put(marker, mVisits.getLong(idIndex));
			} while (mVisits.moveToNext());
		}
	}

	/**
	 * The visit map traces no route, and the map's own location layer shows the user.
	 */
	@Override
	public void drawMyPin() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		final Long visitId = mMarkerVisitIds.get(marker);
		// A marker that pinsAdded did not draw has no entry; returning false leaves the tap to the
		// map's default handling.
		if (visitId == null) {
			return false;
		}
		final Intent intent = new Intent(getActivity(), MarketVisitDetailsActivity.class);
		intent.putExtra("client_visit_id", visitId.longValue());
		intent.putExtra("group_name", mGroupName);
		intent.putExtra("event_id", mEventId);
		startActivity(intent);
		// Returning true consumes the tap, so the map does not also open the marker's info window.
		return true;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A group id may come again in another event, so the event is matched too.
		final String WHERE = "visit_merger.fk_group_id = ? AND client_visits.evento_id = ?";
		// Both selection arguments are bound as strings; for example, String.valueOf turns group
		// id 42 into "42".
		return new CursorLoader(getActivity(), EventtoContract.ClientVisit.CONTENT_URI, COLS, WHERE,
				new String[]{String.valueOf(mGroupId), String.valueOf(mEventId)},
				"visit_merger.orden ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mVisits = data;
		pinsAdded();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The reset cursor is about to be closed, so the reference is dropped, and pinsAdded
		// returns early until the next load.
		mVisits = null;
	}
}
