// Stand-in for Google Play services' maps OnMapReadyCallback: the host app does not run here;
// SupportMapFragment's stand-in calls it with its GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
