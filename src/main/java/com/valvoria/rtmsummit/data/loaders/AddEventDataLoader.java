/*
 * Sends an event key to the server on a background thread and stores the event it returns. Before
 * the request it looks up the user this device already holds for an event with that code. On an OK
 * answer it deletes and inserts the event, location and user rows in one batch, then returns the
 * event id in a Bundle. Any failure is reported through the app_status value, not thrown.
 */
package com.valvoria.rtmsummit.data.loaders;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.Utils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Asks the server for the event of a key and stores the event, its location and the event's user
 * for this device, replacing what was stored for that event before.
 * The result Bundle holds "app_status" (a Register) and, on SUCCESS, "event_id" (long). On FAIL
 * the server's message is kept with Utils.setErrorMessage.
 */
public class AddEventDataLoader extends BaseDataLoader<Bundle> {

	private static final String TAG = "AddEventDataLoader";

	/**
	 * The keys of the result Bundle; the screen reads KEY_EVENT_ID only when the status is
	 * SUCCESS.
	 */
	public static final String KEY_APP_STATUS = "app_status";
	public static final String KEY_EVENT_ID = "event_id";

	private final String mKey;

	public AddEventDataLoader(Context context, String key) {
		super(context);
		mKey = key;
	}

	@Override
	public Bundle loadInBackground() {
		Bundle result = new Bundle();
		try {
			// The stored user id, or 0, is sent with the key.
			JSONObject answer = NetworkOperations.getEvent(mKey, storedUserId());
			if (!isOk(answer)) {
				// If the answer has no message, the message already stored is kept.
				Utils.setErrorMessage(getContext(), answer.optString("message", Utils.getErrorMessage(getContext())));
				result.putSerializable(KEY_APP_STATUS, Register.FAIL);
				return result;
			}
			JSONObject event = answer.getJSONObject("event");
			// A missing field throws JSONException, and the catch below turns it into
			// SERVER_ERROR.
			long eventId = event.getLong("event_id");

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			replaceEvent(operations, event, answer.getJSONObject("location"));
			replaceRow(operations, EventtoContract.User.CONTENT_URI, "fk_event_id", String.valueOf(eventId),
					answer.getJSONObject("user"));
			// The event, location and user deletes and inserts go to the provider in one
			// applyBatch call.
			apply(operations);

			result.putSerializable(KEY_APP_STATUS, Register.SUCCESS);
			result.putLong(KEY_EVENT_ID, eventId);
		} catch (IOException e) {
			Log.e(TAG, "event key not checked", e);
			result.putSerializable(KEY_APP_STATUS, Register.SERVER_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			result.putSerializable(KEY_APP_STATUS, Register.SERVER_ERROR);
		}
		return result;
	}

	/**
	 * The user this device already has for the key's event, so the server keeps it; 0 for none.
	 */
	private long storedUserId() {
		long userId = 0;
		Cursor events = getContext().getContentResolver().query(EventtoContract.Event.CONTENT_URI,
				new String[]{"event_id"}, "event_code = ? COLLATE NOCASE", new String[]{mKey}, null);
		if (events != null) {
			// Only the first matching event is used, and no match leaves userId at 0.
			if (events.moveToFirst()) {
				userId = Utils.getUserID(getContext(), events.getLong(0));
			}
			events.close();
		}
		return userId;
	}
}
