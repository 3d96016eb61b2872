/*
 * Shows a single place's pin on a map supplied by BaseMapLocationFragment. When the pin is tapped,
 * it asks the base class to trace a route there from the device location. The place is passed in
 * through fragment arguments built by newInstance. The pin is drawn again both when the map
 * arrives and after each route redraw.
 */
package com.valvoria.rtmsummit.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.calvidex.cloudtools.location.fragment.BaseMapLocationFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.valvoria.rtmsummit.R;

/**
 * Map of one place (name, address, coordinates). Tapping its pin traces the route to it from the
 * device location.
 */
public class MapFragment extends BaseMapLocationFragment {

	private static final String ARG_NAME = "name";
	private static final String ARG_ADDRESS = "address";
	private static final String ARG_LATITUDE = "latitude";
	private static final String ARG_LONGITUDE = "longitude";

	private static final float ROUTE_WIDTH = 8;

	private String mName;
	private String mAddress;
	private double mPlaceLatitude;
	private double mPlaceLongitude;

	public static MapFragment newInstance(String name, String address, double latitude,
			double longitude) {
		MapFragment fragment = new MapFragment();
		Bundle args = new Bundle();
		args.putString(ARG_NAME, name);
		args.putString(ARG_ADDRESS, address);
		args.putDouble(ARG_LATITUDE, latitude);
		args.putDouble(ARG_LONGITUDE, longitude);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, the name and address stay null and the coordinates stay at 0, 0.
		if (args != null) {
			mName = args.getString(ARG_NAME);
			mAddress = args.getString(ARG_ADDRESS);
			mPlaceLatitude = args.getDouble(ARG_LATITUDE);
			mPlaceLongitude = args.getDouble(ARG_LONGITUDE);
		}
		setRouteColors(R.color.map_route, true);
		setRouteWidth(ROUTE_WIDTH);
	}

	@Override
	public void mapAdded(GoogleMap googleMap) {
		pinsAdded();
	}

	/**
	 * The route starts with googleMap.clear(), so the place's pin is drawn again.
	 */
	@Override
	public void drawMyPin() {
		pinsAdded();
	}

	@Override
	public void pinsAdded() {
		// Example: name "Hall A" and address "Floor 2" give the snippet "Hall A\nFloor 2"; a null
		// address leaves just the name.
		String snippet = mName;
		if (mAddress != null) {
			snippet = mName + "\n" + mAddress;
		}
		addMarker(mPlaceLatitude, mPlaceLongitude, R.drawable.map_fragment_pin, snippet);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The route starts at the device location, so without one there is nothing to trace.
		if (getLocation() == null) {
			Toast.makeText(mContext, R.string.no_location_route, Toast.LENGTH_SHORT).show();
		} else {
			onTraceRouteToDestination(mPlaceLatitude, mPlaceLongitude);
		}
		// Returning false keeps the map's default marker handling, which centres the camera on the
		// pin and opens its info window.
		return false;
	}
}
