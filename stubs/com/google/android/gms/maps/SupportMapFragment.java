// Stand-in for Google Play services' SupportMapFragment: the host app does not run here; a support
// Fragment with an empty view whose GoogleMap stand-in keeps markers, polylines and the camera in
// memory. getMapAsync callbacks are posted to the main thread once the fragment's view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();
	private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<OnMapReadyCallback>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public SupportMapFragment() {
	}

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		// The options, lite mode included, are ignored here; the public class applies them to its
		// map.
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		for (OnMapReadyCallback callback : mPendingCallbacks) {
			post(callback);
		}
		mPendingCallbacks.clear();
	}

	/**
	 * Calls back with this fragment's map on the main thread, once the fragment's view exists.
	 */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (getView() != null) {
			post(callback);
		} else {
			mPendingCallbacks.add(callback);
		}
	}

	/**
	 * The map, or null while the fragment has no view.
	 */
	public GoogleMap getMap() {
		return getView() != null ? mMap : null;
	}

	private void post(final OnMapReadyCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					callback.onMapReady(mMap);
				}
			}
		});
	}
}
