/*
 * Static helpers for the app: a stream copy, a lookup of the user id for an event through the
 * content provider, a connectivity check, a digit filter, a lookup of a URI's _data column, and
 * typed getters and setters over two private SharedPreferences files. Every setter writes
 * synchronously with commit, and each getter falls back to a fixed default when its key was never
 * stored. Twitter state is saved in two steps: the request token pair, then the access token pair
 * together with the logged-in flag. The GCM registration id is saved with the app's version code
 * and is returned only while that code matches the installed one.
 */
package com.valvoria.rtmsummit.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	
	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1. Any exception is printed and not
	 * rethrown, and neither stream is closed here, so the caller must close both.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
    {
        try
        {
            byte[] bytes=new byte[1024];
            while(true)
            {
                int count=is.read(bytes, 0, 1024);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){ ex.printStackTrace(); }
    }
	
	/**
	 * Returns the id_user of the first user row whose fk_event_id equals mEventId, or 0 when the
	 * cursor is null or has no rows. For example, rows (5, 42) and (6, 43) for event "7" give 42.
	 */
	public static long getUserID(Context mContext,String mEventId){
		long id = 0;
	       ContentResolver mContentResolver = mContext.getContentResolver();
	        String[] COLS = {"user._id", "id_user"};

	        Cursor users = mContentResolver.query(EventtoContract.User.CONTENT_URI, COLS, "fk_event_id = ?", new String[]{mEventId}, null);

			if( users != null ){
				boolean eventExist = users.moveToFirst();
				if( eventExist ){
					int userIdIndex = users.getColumnIndexOrThrow("id_user");
					id = users.getLong(userIdIndex);
				}
				// Closed only inside the null check, since a null cursor has nothing to release.
				users.close();
			}
		
		return id;
	}

	/**
	 * Converts the numeric id to its decimal string so both overloads run the same query, e.g. 7L
	 * becomes "7".
	 */
	public static long getUserID(Context mContext,long mEventId){		
		return getUserID(mContext,String.valueOf(mEventId));
	}
	
	/**
	 * Keys in the SHARED_PREFS_NAME file, apart from REGISTRATION_ID and KEY_APP_VERSION, which
	 * are stored in the SHARED_PREFS_GCM_NAME file.
	 */
	private static final String KEY_LAST_EVENT_ID = "last_event_id";
	private static final String KEY_LAST_EVENT_NAME = "last_event_name";
	private static final String KEY_OTHERS_LOADING = "others_loading";
	private static final String KEY_ERROR_EVENT = "error_event";
	private static final String KEY_TWITTER_LOGIN = "isTwitterLogedIn";
	private static final String KEY_REQUEST_TOKEN_TOKEN = "request_token";
	private static final String KEY_REQUEST_TOKEN_SECRET = "request_token_secret";
	private static final String KEY_OAUTH_TOKEN = "oauth_token";
	private static final String KEY_OAUTH_SECRET = "oauth_token_secret";
	private static final String KEY_USER_READ_PRIVACY_POLICY = "user_read_privacy_policy";
	private static final String KEY_IMAGES_DOWNLOADED = "images_downloaded";
	private static final String KEY_APP_VERSION = "appVersion";
	private static final String REGISTRATION_ID = "registration_id";
	private static final String SHARED_PREFS_NAME = "eventto_prefs_arca";
	private static final String SHARED_PREFS_GCM_NAME = "arca";

	/**
	 * Writes id and name in one commit, so a later read sees either both new values or neither.
	 */
	public static void setLastEventData(Context context, String eventId,
			String eventName) {

		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_LAST_EVENT_ID, eventId);
		editor.putString(KEY_LAST_EVENT_NAME, eventName);
		editor.commit();

	}
	
	public static String getLastEventId(Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// "0" is returned when no event was ever stored, so callers can compare against it instead
		// of checking for null.
		return preferences.getString(KEY_LAST_EVENT_ID, "0");
	}
	
	public static String getLastEventName(Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getString(KEY_LAST_EVENT_NAME, "");
	}
	
	/**
	 * Holds a plain persisted flag; it is neither cleared nor checked anywhere here, so the caller
	 * must reset it when loading ends.
	 */
	public static void setOthersLoading(Context context,boolean isRunning) {

		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_OTHERS_LOADING, isRunning);
		editor.commit();

	}
	
	public static boolean isOthersLoading(Context mContext) {

		SharedPreferences preferences = mContext.getSharedPreferences(
				SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(KEY_OTHERS_LOADING, false);
	}
	
	public static void setErrorMessage(Context mContext, String statusMessage) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_ERROR_EVENT, statusMessage);
		editor.commit();
	}
	
	public static String getErrorMessage(Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// When no message has been stored, or after removeErrorMessage, this returns the localized
		// no_code_event_registered text.
		return preferences.getString(KEY_ERROR_EVENT,
				mContext.getResources().getString(R.string.no_code_event_registered));
	}
	
	public static void removeErrorMessage(Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(KEY_ERROR_EVENT);
		editor.commit();
	}
	
	/**
	 * True only after setTwitterAccessKeys has run, because no other method writes
	 * KEY_TWITTER_LOGIN.
	 */
	public static boolean isTwitterLoggedInAlready(Context mContext) {
		// return twitter login status from Shared Preferences
		return mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_TWITTER_LOGIN, false);
	}
	
	/**
	 * First half of the login flow; the getters below return "" until this has been called.
	 */
	public static void setTwitterRequestKeys(Context mContext, String requestToken, String requestTokenSecret){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.putString(KEY_REQUEST_TOKEN_TOKEN, requestToken);
		e.putString(KEY_REQUEST_TOKEN_SECRET, requestTokenSecret);
		e.commit();
	}
	
	public static String getRequestTokenToken(Context mContext){
		return mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_REQUEST_TOKEN_TOKEN, "");
	}
	
	public static String getRequestTokenSecret(Context mContext){
		return mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_REQUEST_TOKEN_SECRET, "");
	}
	
	public static void setTwitterAccessKeys(Context mContext, String accessToken, String accessTokenSecret){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFS_NAME ,Context.MODE_PRIVATE);
		SharedPreferences.Editor e = mSharedPreferences.edit();
		// Storing oauth tokens to shared preferences
        e.putString(KEY_OAUTH_TOKEN, accessToken);
        e.putString(KEY_OAUTH_SECRET, accessTokenSecret);
        // The login flag is committed together with the access tokens, so isTwitterLoggedInAlready
        // never reports true without tokens stored.
        e.putBoolean(KEY_TWITTER_LOGIN, true);
        // Saving changes
        e.commit();
	}
	
	public static String getTwitterAccessToken(Context mContext){
		return mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).
				getString(KEY_OAUTH_TOKEN, "");
	}
	
	public static String getTwitterAccessTokenSecret(Context mContext){
		return mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).
				getString(KEY_OAUTH_SECRET, "");
	}
	
	public static boolean isOnline(Context mContext) {
		ConnectivityManager cm =
				(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both checks are needed
		// before reporting online.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	
	public static boolean userReadPrivacyPolicy(Context mContext){
		
		return mContext.getSharedPreferences(
				SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_USER_READ_PRIVACY_POLICY, false);
	}
	
	public static void setUserReadPrivacyPolicy(Context mContext, boolean readPolicy) {
		
		SharedPreferences preferences = mContext
				.getSharedPreferences(SHARED_PREFS_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_USER_READ_PRIVACY_POLICY, readPolicy);
		editor.commit();
	}
	
	public static boolean getImagesDownloaded(Context mContext){
		
		return mContext.getSharedPreferences(
				SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_IMAGES_DOWNLOADED, false);
	}
	
	public static void setImagesDownloaded(Context mContext, boolean imagesDownloaded) {
		
		SharedPreferences preferences = mContext
				.getSharedPreferences(SHARED_PREFS_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_IMAGES_DOWNLOADED, imagesDownloaded);
		editor.commit();
	}
	
	public static String getNumberString(String numbers){
		
		// Strips every non-digit character, e.g. "a1-b2 3" becomes "123" and a string with no
		// digits becomes "".
		return numbers.replaceAll("\\D", "");
	}
	
	
	/**
	 * Returns the _data value of the first matching row, or null when the query yields no cursor
	 * or no rows.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {

        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
        		column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            // The finally block closes the cursor on every path, including the early return with a
            // value and any exception from the query.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
	
	
	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private static SharedPreferences getGcmPreferences(Context mContext){
		// This sample app persists the registration ID in shared preferences, but
		// how you store the regID in your app is up to you.
		return mContext.getSharedPreferences(
				SHARED_PREFS_GCM_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		// Looks up this app's own package with no extra flags; only versionCode is used.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 *
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	public static String getGCMRegistrationId(Context context) {
		
		SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(REGISTRATION_ID, "");
		// An empty string, not null, marks the missing case, so callers test with isEmpty.
		if (registrationId.isEmpty()) {
			Log.i("GCM", "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(KEY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		// KEY_APP_VERSION defaults to Integer.MIN_VALUE, which no real version code equals, so an
		// id stored without a version is treated as stale. An id saved under version 3 is reported
		// as "" once version 4 is installed.
		if (registeredVersion != currentVersion) {
			Log.i("GCM", "App version changed.");
			return "";
		}
		return registrationId;
	}
	
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
	@SuppressLint("CommitPrefEdits")
	public static void storeGCMRegistrationId(Context context, 
			String regId) {
		
		// Reading the version before opening the editor means a lookup failure throws before
		// anything is written.
		SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("GCM", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REGISTRATION_ID, regId);
		editor.putInt(KEY_APP_VERSION, appVersion);
		editor.commit();
	}
}
