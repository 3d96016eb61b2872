/*
 * Keeps a fragment subscribed to platform location fixes only between onResume and onPause, and
 * only after a subclass has called enableLocationUpdates(true). onResume starts updates when the
 * fine location permission is held, or asks for it once. onRequestPermissionsResult starts updates
 * if the grant arrives while the fragment is resumed, then calls the onLocationPermissionGranted
 * hook. startLocationUpdates registers the fragment on every enabled non-passive provider and
 * passes the newest last known fix to onLocationChanged at once. Subclasses override
 * onLocationChanged and can call getLocation, servicesConnected and isOnline, which all need the
 * fragment attached.
 */
package com.calvidex.cloudtools.location.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.calvidex.cloudtools.fragment.dialog.ErrorDialogFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Fragment that follows the device location through the platform LocationManager while it is
 * resumed (once enableLocationUpdates(true) was called and the fine location permission is held).
 */
public abstract class BaseLocationFragment extends Fragment implements LocationListener {

	private static final String TAG = "BaseLocationFragment";

	/**
	 * Passed to getErrorDialog as its request code, while REQUEST_PERMISSION_LOCATION is matched
	 * in onRequestPermissionsResult.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	private static final int REQUEST_PERMISSION_LOCATION = 9001;

	/**
	 * Minimum time between fixes in milliseconds (10 s) and minimum distance in metres, both
	 * passed to requestLocationUpdates.
	 */
	private static final long UPDATE_INTERVAL = 10000;
	private static final float UPDATE_DISTANCE = 10;

	protected Context mContext;
	private LocationManager mLocationManager;
	/**
	 * mUpdatesRequested is the subclass's wish, and mUpdatesRunning says whether this listener is
	 * registered right now; the second keeps start from registering twice and stop from removing
	 * what was never added.
	 */
	private boolean mUpdatesRequested;
	private boolean mUpdatesRunning;
	/**
	 * The permission is asked once per fragment, so a denial is not asked again on every resume.
	 */
	private boolean mPermissionAsked;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Both fields are set only here, so before attach the permission check is false and
		// startLocationUpdates returns early.
		mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Whether the fragment listens for location changes while resumed.
	 */
	public void enableLocationUpdates(boolean enable) {
		mUpdatesRequested = enable;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mUpdatesRequested) {
			if (checkHasLocationPermission()) {
				startLocationUpdates();
			} else if (!mPermissionAsked) {
				mPermissionAsked = true;
				requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
						REQUEST_PERMISSION_LOCATION);
			}
		}
	}

	@Override
	public void onPause() {
		// Updates stop on every pause, and onResume restarts them while mUpdatesRequested stays
		// true.
		stopLocationUpdates();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An interrupted request delivers empty arrays, hence the length check; only index 0 is
		// read because one permission is asked.
		if (requestCode == REQUEST_PERMISSION_LOCATION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// If the result arrives before the fragment is resumed, nothing starts here; the next
			// onResume starts updates because the permission is then held.
			if (mUpdatesRequested && isResumed()) {
				startLocationUpdates();
			}
			onLocationPermissionGranted();
		}
	}

	private void startLocationUpdates() {
		if (mUpdatesRunning || mLocationManager == null) {
			return;
		}
		mUpdatesRunning = true;
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				// Every other enabled provider is registered with the same thresholds, so fixes
				// can arrive from several providers.
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					mLocationManager.requestLocationUpdates(provider, UPDATE_INTERVAL,
							UPDATE_DISTANCE, this);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// The last known fix counts as the first change, so the fragment has a location at once.
		Location location = getLocation();
		if (location != null) {
			onLocationChanged(location);
		}
	}

	private void stopLocationUpdates() {
		if (mUpdatesRunning && mLocationManager != null) {
			// removeUpdates drops this listener from all providers at once.
			mLocationManager.removeUpdates(this);
		}
		mUpdatesRunning = false;
	}

	/**
	 * Checks that Google Play services are available; if not, shows their error dialog.
	 */
	protected boolean servicesConnected() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
		if (ConnectionResult.SUCCESS == resultCode) {
			Log.d(TAG, "Google Play services is available.");
			return true;
		}

		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
				CONNECTION_FAILURE_RESOLUTION_REQUEST);
		// getErrorDialog gives null for codes that cannot be resolved, and isAdded is needed for
		// getFragmentManager.
		if (errorDialog != null && isAdded()) {
			ErrorDialogFragment errorFragment = new ErrorDialogFragment();
			errorFragment.setDialog(errorDialog);
			errorFragment.show(getFragmentManager(), "Location Updates");
		}
		// False is returned even when the dialog is shown.
		return false;
	}

	/**
	 * @return the most recent last known location of the enabled providers, or null when there is
	 *         none or the permission is not held
	 */
	protected Location getLocation() {
		if (mLocationManager == null || !checkHasLocationPermission()) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				// The newest fix by getTime wins; with a gps fix at time 1000 and a network fix at
				// 5000, the network fix is returned.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return best;
	}

	protected boolean checkHasLocationPermission() {
		return mContext != null && ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Called when the user grants the location permission asked by this fragment.
	 */
	public void onLocationPermissionGranted() {
	}

	@Override
	public void onLocationChanged(Location location) {
		// The default only logs; subclasses override it to use the fix, including the first one
		// from startLocationUpdates.
		Log.d(TAG, "Location: " + location.getLatitude() + "," + location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	protected boolean isOnline() {
		// mContext must be set, so this is only usable after onAttach.
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}
}
