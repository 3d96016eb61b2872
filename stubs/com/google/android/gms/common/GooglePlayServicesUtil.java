// Stand-in for Google Play services' GooglePlayServicesUtil: the host app does not run here.
// Answers SUCCESS unless a test sets another status with setAvailability; the error dialog is a
// plain AlertDialog saying the services are unavailable.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class GooglePlayServicesUtil {

	private static volatile int sAvailability = ConnectionResult.SUCCESS;

	private GooglePlayServicesUtil() {
	}

	/**
	 * Sets the status that isGooglePlayServicesAvailable answers (ConnectionResult.SUCCESS by
	 * default).
	 */
	public static void setAvailability(int status) {
		sAvailability = status;
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return sAvailability;
	}

	/**
	 * A missing, outdated or disabled service can be fixed by the user; anything else cannot.
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return getErrorDialog(errorCode, activity, requestCode, null);
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		if (errorCode == ConnectionResult.SUCCESS) {
			return null;
		}
		// The real dialog offers to install, update or enable the services and reports back under
		// requestCode; this one ignores requestCode and only shows a message.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage("Google Play services are unavailable (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		return dialog;
	}
}
