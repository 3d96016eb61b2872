/*
 * Wraps runtime permission handling: hasPermissions checks, requestPermissions asks (showing the
 * rationale first when the system advises it), and onRequestPermissionsResult turns the system's
 * answer into granted and denied lists for PermissionCallbacks. The caller must forward its own
 * permission result to onRequestPermissionsResult for the callbacks to fire.
 */
package com.valvoria.rtmsummit.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions in three calls: check, ask (with the rationale first when the user has
 * already said no once), and hand the answer to the caller's PermissionCallbacks.
 */
public class EasyPermissions {

	public interface PermissionCallbacks {

		void onPermissionsGranted(List<String> perms);

		void onPermissionsDenied(List<String> perms);
	}

	/**
	 * True only when every one of the permissions is granted.
	 */
	public static boolean hasPermissions(Context context, String... perms) {
		// With no permissions given the loop never runs and the answer is true.
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks for the permissions. When the system says a rationale should be shown, the rationale
	 * is shown first: accepting it asks, cancelling it reports them all denied to the activity
	 * when it is a PermissionCallbacks.
	 */
	public static void requestPermissions(final Activity activity, String rationale,
			final int requestCode, final String... perms) {

		boolean shouldShowRationale = false;
		for (String perm : perms) {
			// One permission needing a rationale is enough to show it for the whole request. Once
			// the flag is true, || skips the remaining checks.
			shouldShowRationale = shouldShowRationale
					|| ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
		}

		if (shouldShowRationale) {
			new AlertDialog.Builder(activity)
					.setMessage(rationale)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Every permission is asked for again, not only those that needed the
							// rationale.
							ActivityCompat.requestPermissions(activity, perms, requestCode);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// All requested permissions are reported denied, and nothing is
							// reported when the activity is not a PermissionCallbacks.
							if (activity instanceof PermissionCallbacks) {
								((PermissionCallbacks) activity).onPermissionsDenied(Arrays.asList(perms));
							}
						}
					})
					.create()
					.show();
		} else {
			ActivityCompat.requestPermissions(activity, perms, requestCode);
		}
	}

	/**
	 * Splits the answer into granted and denied permissions and tells the receiver, when it is a
	 * PermissionCallbacks, of each list that is not empty. The request code is not passed on.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults, Object receiver) {

		final ArrayList<String> granted = new ArrayList<String>();
		final ArrayList<String> denied = new ArrayList<String>();
		// Example: permissions [A, B] with grantResults [GRANTED] put A in granted and B in
		// denied. The callbacks then get onPermissionsGranted([A]) followed by
		// onPermissionsDenied([B]).
		for (int i = 0; i < permissions.length; i++) {
			// An interrupted request may come with fewer results: a missing one counts as denied.
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}

		if (receiver instanceof PermissionCallbacks) {
			final PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
			// Granted is always reported before denied, and an empty list is never reported.
			if (!granted.isEmpty()) {
				callbacks.onPermissionsGranted(granted);
			}
			if (!denied.isEmpty()) {
				callbacks.onPermissionsDenied(denied);
			}
		}
	}
}
