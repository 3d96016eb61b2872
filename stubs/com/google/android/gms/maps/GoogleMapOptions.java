// Stand-in for Google Play services' GoogleMapOptions: the host app does not run here; it only
// remembers the options set.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

	private boolean mLiteMode;

	public GoogleMapOptions() {
	}

	public GoogleMapOptions liteMode(boolean enabled) {
		mLiteMode = enabled;
		return this;
	}

	public boolean getLiteMode() {
		return mLiteMode;
	}
}
