// Stand-in for Google Play services' maps CameraUpdate: the host app does not run here; it
// carries the new target and/or zoom that the GoogleMap stand-in applies to its camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	/** New target, or null to keep the current one. */
	final LatLng mTarget;
	/** New zoom, or NaN to keep the current one. */
	final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
