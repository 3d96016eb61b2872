/*
 * Collects the id of every stored event, asks the server for all of them in a single request, and
 * turns each returned event and its location into provider operations through replaceEvent.
 * Nothing is written until the whole answer has been read. The outcome comes back as a Register
 * value: SUCCESS, FAIL when the server's answer is not ok, or SERVER_ERROR for any exception.
 */
package com.valvoria.rtmsummit.data.loaders;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.ui.SplashActivity;
import com.valvoria.rtmsummit.util.NetworkOperations;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes every stored event (and its location) from the server, so that what changed there,
 * such as an event's name, shows from this start on. Events the server no longer answers for are
 * left as they are.
 */
public class EventDataLoader extends BaseDataLoader<BaseDataLoader.Register> {

	private static final String TAG = "EventDataLoader";

	/**
	 * The splash screen waits on this load; it is not kept, so the loader never holds the activity.
	 */
	public EventDataLoader(Context context, SplashActivity splashActivity) {
		super(context);
	}

	@Override
	public Register loadInBackground() {
		try {
			List<String> eventIds = new ArrayList<String>();
			// "" reads the bare event table: every stored event, active or not.
			Cursor events = getContext().getContentResolver().query(EventtoContract.Event.CONTENT_URI,
					new String[]{"event_id"}, "", null, null);
			// A null cursor leaves the list empty, which is then treated as nothing to refresh.
			if (events != null) {
				while (events.moveToNext()) {
					eventIds.add(events.getString(0));
				}
				events.close();
			}
			if (eventIds.isEmpty()) {
				return Register.SUCCESS;
			}

			// All ids go in one comma-joined string; for example, stored ids 3 and 7 are sent as
			// "3,7".
			JSONObject answer = NetworkOperations.getEvents(TextUtils.join(",", eventIds));
			if (!isOk(answer)) {
				Log.e(TAG, "events not refreshed: " + answer.optString("message"));
				return Register.FAIL;
			}
			// Each element must hold both an "event" and a "location" object; a missing one throws
			// JSONException, which ends in SERVER_ERROR before any operation is applied.
			JSONArray fresh = answer.getJSONArray("events");
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < fresh.length(); i++) {
				JSONObject event = fresh.getJSONObject(i);
				replaceEvent(operations, event.getJSONObject("event"), event.getJSONObject("location"));
			}
			apply(operations);
			return Register.SUCCESS;
		} catch (IOException e) {
			Log.e(TAG, "events not refreshed", e);
			return Register.SERVER_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			return Register.SERVER_ERROR;
		}
	}
}
