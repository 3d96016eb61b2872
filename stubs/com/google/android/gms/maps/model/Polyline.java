// Stand-in for Google Play services' maps Polyline: the host app does not run here; a line kept
// in memory by the GoogleMap stand-in, nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

	private final String mId;
	private final List<LatLng> mPoints;
	private final int mColor;
	private final float mWidth;

	public Polyline(String id, PolylineOptions options) {
		mId = id;
		mPoints = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
		mColor = options.getColor();
		mWidth = options.getWidth();
	}

	public String getId() {
		return mId;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public int getColor() {
		return mColor;
	}

	public float getWidth() {
		return mWidth;
	}
}
