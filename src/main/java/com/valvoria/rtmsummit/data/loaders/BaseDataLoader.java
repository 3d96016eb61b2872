/*
 * Gives the data loaders a cached result, plus helpers that turn server JSON into provider
 * operations. A result passes through deliverResult, which keeps it, so onStartLoading can hand it
 * back without a new request. Subclasses gather delete and insert operations with replaceEvent and
 * replaceRow, then send them in one applyBatch call through apply. isOk and toValues read the
 * server's answer format.
 */
package com.valvoria.rtmsummit.data.loaders;

import android.content.AsyncTaskLoader;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.data.EventtoProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base of the loaders that talk to the server: they fetch event data and store it through
 * EventtoProvider, or upload the market visits.
 * Callers start a load with forceLoad(); starting the loader again only hands back the result it
 * already has, so a restarted screen does not ask the server twice.
 */
public abstract class BaseDataLoader<D> extends AsyncTaskLoader<D> {

	/**
	 * Outcome of a load: SUCCESS; SERVER_ERROR when the server could not be reached or answered
	 * with an error; FAIL when the server refused the request (its message is in
	 * Utils.getErrorMessage where the loader says so).
	 */
	public enum Register {
		SUCCESS, SERVER_ERROR, FAIL
	}

	/**
	 * The last result; cleared on reset.
	 */
	private D mData;

	public BaseDataLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		// With nothing cached, starting does nothing, so the caller has to call forceLoad.
		if (mData != null) {
			deliverResult(mData);
		}
	}

	@Override
	public void deliverResult(D data) {
		mData = data;
		// The result is kept even while the loader is stopped, and the next start delivers it.
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		mData = null;
	}

	/**
	 * True when the server's answer has "status" "OK".
	 */
	protected static boolean isOk(JSONObject answer) {
		// optString gives "" for a missing status, so a missing status counts as not OK.
		return "OK".equals(answer.optString("status"));
	}

	/**
	 * A row of the server as provider values: its keys are the table's column names.
	 */
	protected static ContentValues toValues(JSONObject row) throws JSONException {
		ContentValues values = new ContentValues();
		for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = row.get(key);
			// JSON null becomes SQL NULL, not the text "null".
			if (value == JSONObject.NULL) {
				values.putNull(key);
			} else if (value instanceof Integer || value instanceof Long) {
				// Whole numbers are stored as long and other numbers as double.
				values.put(key, ((Number) value).longValue());
			} else if (value instanceof Number) {
				values.put(key, ((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				// true is stored as 1 and false as 0.
				values.put(key, (Boolean) value ? 1 : 0);
			} else {
				// Strings, and also nested objects or arrays, are stored as their JSON text.
				values.put(key, value.toString());
			}
		}
		return values;
	}

	/**
	 * Adds the operations that replace the stored event row of this event id and its location.
	 */
	protected static void replaceEvent(ArrayList<ContentProviderOperation> operations, JSONObject event,
			JSONObject location) throws JSONException {
		// In a one-element array, so it can serve as the selection arguments and also be passed on
		// as a String.
		String[] eventId = {String.valueOf(event.getLong("event_id"))};
		operations.add(ContentProviderOperation.newDelete(EventtoContract.Event.CONTENT_URI)
				.withSelection("event_id = ?", eventId).build());
		operations.add(ContentProviderOperation.newInsert(EventtoContract.Event.CONTENT_URI)
				.withValues(toValues(event)).build());
		replaceRow(operations, EventtoContract.Location.CONTENT_URI, "fk_event_id", eventId[0], location);
	}

	/**
	 * Adds the operations that replace the event's rows of a table that holds one row per event.
	 */
	protected static void replaceRow(ArrayList<ContentProviderOperation> operations, Uri uri, String eventColumn,
			String eventId, JSONObject row) throws JSONException {
		// The delete is added before the insert, so when the batch runs in order the new row
		// replaces the old row, not a second copy.
		operations.add(ContentProviderOperation.newDelete(uri)
				.withSelection(eventColumn + " = ?", new String[]{eventId}).build());
		ContentValues values = toValues(row);
		// Sets the event column even when the JSON row has one; for eventId "42" the column is 42.
		// A non-numeric id throws NumberFormatException.
		values.put(eventColumn, Long.parseLong(eventId));
		operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
	}

	/**
	 * Runs the operations in one transaction: they are all stored or none is.
	 */
	protected void apply(ArrayList<ContentProviderOperation> operations)
			throws RemoteException, OperationApplicationException {
		getContext().getContentResolver().applyBatch(EventtoProvider.AUTHORITY_PART, operations);
	}
}
