// Stand-in for Google Play services' GoogleCloudMessaging: the host app does not run here, so
// register() makes the registration id on the device (from a random UUID) and counts its calls.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging sInstance;

	private static final AtomicInteger sRegisterCalls = new AtomicInteger();
	private static volatile String sLastRegistrationId;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging();
		}
		return sInstance;
	}

	/**
	 * Returns a new registration id. Every call is counted.
	 */
	public String register(String... senderIds) throws IOException {
		sRegisterCalls.incrementAndGet();
		// senderIds are ignored and no IOException is ever thrown; the real register blocks on a
		// server call and throws IOException when it fails.
		String regId = "APA91-" + UUID.randomUUID().toString();
		sLastRegistrationId = regId;
		return regId;
	}

	/** Number of register calls since the last reset. */
	public static int getRegisterCalls() {
		return sRegisterCalls.get();
	}

	/** The id the last successful register call returned, or null. */
	public static String getLastRegistrationId() {
		return sLastRegistrationId;
	}

	/** Clears the call count and the last id. */
	public static void reset() {
		sRegisterCalls.set(0);
		sLastRegistrationId = null;
	}
}
