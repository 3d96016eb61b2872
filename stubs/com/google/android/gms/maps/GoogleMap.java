// Stand-in for Google Play services' GoogleMap: the host app does not run here; keeps markers,
// polylines and the camera in memory and draws nothing. clickMarker lets a test tap a marker.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final UiSettings mUiSettings = new UiSettings();
	private int mNextId;
	private LatLng mCameraTarget = new LatLng(0, 0);
	private float mCameraZoom = 2.0f;
	private boolean mMyLocationEnabled;
	private OnMarkerClickListener mOnMarkerClickListener;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + (mNextId++), options);
		mMarkers.add(marker);
		return marker;
	}

	/** The markers added since the last clear(), in the order added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline("pl" + (mNextId++), options);
		mPolylines.add(polyline);
		return polyline;
	}

	/** The polylines added since the last clear(), in the order added. */
	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<Polyline>(mPolylines));
	}

	/** Removes every marker and polyline. */
	public void clear() {
		mMarkers.clear();
		mPolylines.clear();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.mTarget != null) {
			mCameraTarget = update.mTarget;
		}
		if (!Float.isNaN(update.mZoom)) {
			mCameraZoom = update.mZoom;
		}
	}

	/** Same as moveCamera: there is no animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(mCameraTarget, mCameraZoom);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// No permission check here; the real map throws SecurityException without location
		// permission.
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/**
	 * A tap on the marker: the marker click listener is called; if there is none or it returns
	 * false, the camera moves to the marker and its info window shows, as on a device.
	 * 
	 * @return what the listener returned (false without a listener)
	 */
	public boolean clickMarker(Marker marker) {
		boolean consumed = mOnMarkerClickListener != null
				&& mOnMarkerClickListener.onMarkerClick(marker);
		if (!consumed) {
			mCameraTarget = marker.getPosition();
			marker.showInfoWindow();
		}
		return consumed;
	}
}
