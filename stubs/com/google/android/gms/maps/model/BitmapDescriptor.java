// Stand-in for Google Play services' maps BitmapDescriptor: the host app does not run here; it
// only remembers which drawable resource it names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/** The drawable resource given to fromResource. */
	public int getResourceId() {
		return mResourceId;
	}
}
