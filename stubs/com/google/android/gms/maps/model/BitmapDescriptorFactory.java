// Stand-in for Google Play services' maps BitmapDescriptorFactory: the host app does not run here;
// descriptors only name their drawable resource, no bitmap is loaded.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
