// Stand-in for Google Play services' maps UiSettings: the host app does not run here; it only
// remembers the settings, no controls are drawn.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean mMyLocationButtonEnabled = true;
	private boolean mZoomControlsEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return mMyLocationButtonEnabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return mZoomControlsEnabled;
	}
}
