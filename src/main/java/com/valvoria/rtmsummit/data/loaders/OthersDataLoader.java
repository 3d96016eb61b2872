/*
 * Downloads one event's data, then builds one list of provider operations that deletes the event's
 * stored rows table by table and inserts the server's rows in their place, all applied in a single
 * call at the end. Before that, it records which of the event's notifications are marked read so
 * the new copies keep that mark. A shared loading flag in Utils is set on entry and cleared in the
 * finally block on every exit, including FAIL and SERVER_ERROR.
 */
package com.valvoria.rtmsummit.data.loaders;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.valvoria.rtmsummit.R;
import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches all the other rows of one event (program, speakers, polls, documents, notifications,
 * places, emergency numbers, market visits, comments) and stores them in place of that event's old
 * rows, in one transaction, so adding an event again or refreshing it never doubles rows.
 * Notifications already read on this device stay read; each event gets an "All categories" row
 * of points of interest.
 */
public class OthersDataLoader extends BaseDataLoader<BaseDataLoader.Register> {

	private static final String TAG = "OthersDataLoader";

	/**
	 * Each table of the server's answer: its key there, its provider URI and its own event column.
	 * Comments have no event column; they are linked through their session (see loadInBackground).
	 */
	private static final Object[][] TABLES = {
			{"session", EventtoContract.Session.CONTENT_URI, "fk_event_id"},
			{"speaker", EventtoContract.Speaker.CONTENT_URI, "fk_event_id"},
			{"session_type", EventtoContract.SessionType.CONTENT_URI, "fk_event_id"},
			{"question", EventtoContract.Question.CONTENT_URI, "fk_event_id"},
			{"answer", EventtoContract.Answer.CONTENT_URI, "fk_event_id"},
			{"document", EventtoContract.Document.CONTENT_URI, "fk_event_id"},
			{"notification", EventtoContract.Notification.CONTENT_URI, "fk_event_id"},
			{"point_interest", EventtoContract.PointInterest.CONTENT_URI, "evento_id"},
			{"point_interest_category", EventtoContract.PointInterestCategory.CONTENT_URI, "evento_id"},
			{"emergency_number", EventtoContract.EmergencyNumber.CONTENT_URI, "evento_id"},
			{"client_visit", EventtoContract.ClientVisit.CONTENT_URI, "evento_id"},
			{"visit_group", EventtoContract.VisitGroup.CONTENT_URI, "evento_id"},
			{"visit_merger", EventtoContract.VisitMerger.CONTENT_URI, "evento_id"},
			{"visit_check", EventtoContract.VisitCheck.CONTENT_URI, "evento_id"},
			{"success_image", EventtoContract.SuccessImage.CONTENT_URI, "evento_id"},
			{"customer_info", EventtoContract.CustomerInfo.CONTENT_URI, "evento_id"},
			{"customer_development", EventtoContract.CustomerDevelopment.CONTENT_URI, "fk_evento_id"},
			{"customer_development_images", EventtoContract.CustomerDevelopmentImages.CONTENT_URI, "fk_evento_id"}
	};

	/**
	 * Must be numeric: it is parsed with Long.parseLong for every event column written, and a
	 * NumberFormatException ends in SERVER_ERROR.
	 */
	private final String mEventId;

	public OthersDataLoader(Context context, String eventId) {
		super(context);
		mEventId = eventId;
	}

	@Override
	public Register loadInBackground() {
		Utils.setOthersLoading(getContext(), true);
		try {
			JSONObject answer = NetworkOperations.getEventData(mEventId);
			if (!isOk(answer)) {
				Log.e(TAG, "event " + mEventId + ": " + answer.optString("message"));
				return Register.FAIL;
			}
			String[] eventId = {mEventId};
			// Read before any operation is built, while the old notifications and their read marks
			// are still stored; the deletes queued below remove them once applied.
			Set<Long> readNotifications = readNotificationIds();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

			// Comments first, while the event's old sessions are still stored to link them.
			operations.add(ContentProviderOperation.newDelete(EventtoContract.SessionComment.CONTENT_URI)
					.withSelection("fk_session_id IN (SELECT session_id FROM session WHERE fk_event_id = ?)", eventId)
					.build());
			// Comments carry no event column, so their rows are inserted as the server sent them,
			// with eventColumn null.
			addInserts(operations, EventtoContract.SessionComment.CONTENT_URI, answer.optJSONArray("comment"), null, null);

			for (Object[] table : TABLES) {
				Uri uri = (Uri) table[1];
				String eventColumn = (String) table[2];
				// Each table's delete is queued before its inserts, so the batch removes only old
				// rows and never the ones it has just added.
				operations.add(ContentProviderOperation.newDelete(uri)
						.withSelection(eventColumn + " = ?", eventId).build());
				if (uri.equals(EventtoContract.PointInterestCategory.CONTENT_URI)) {
					// The "All categories" row (id 0, no filter) that PointsInterestActivity lists first.
					operations.add(ContentProviderOperation.newInsert(uri).withValue(eventColumn, Long.parseLong(mEventId))
							.withValue("lugar_interes_tipo_id", 0)
							.withValue("nombre", getContext().getString(R.string.all_categories)).build());
				}
				// optJSONArray gives null for a key the answer lacks, and addInserts then adds
				// nothing, so that table ends up empty for this event rather than keeping its old
				// rows.
				addInserts(operations, uri, answer.optJSONArray((String) table[0]), eventColumn,
						uri.equals(EventtoContract.Notification.CONTENT_URI) ? readNotifications : null);
			}
			// Any exception while building the list happens before this call, so a malformed
			// answer leaves the stored rows untouched.
			apply(operations);
			return Register.SUCCESS;
		} catch (IOException e) {
			Log.e(TAG, "event " + mEventId + " not loaded", e);
			return Register.SERVER_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			return Register.SERVER_ERROR;
		} finally {
			Utils.setOthersLoading(getContext(), false);
		}
	}

	/**
	 * One insert per row; eventColumn (if any) gets the event id, and the notifications whose ids
	 * are in readNotifications are stored as read.
	 */
	private void addInserts(ArrayList<ContentProviderOperation> operations, Uri uri, JSONArray rows,
			String eventColumn, Set<Long> readNotifications) throws JSONException {
		if (rows == null) {
			return;
		}
		for (int i = 0; i < rows.length(); i++) {
			ContentValues values = toValues(rows.getJSONObject(i));
			if (eventColumn != null) {
				// ContentValues.put replaces any event value the server row carried with this
				// loader's id.
				values.put(eventColumn, Long.parseLong(mEventId));
			}
			// Only the notification table passes a set. Example: if notification 12 was read
			// before the refresh and the new row has notification_id 12, it is stored with
			// notification_read 1. A row without notification_id gives null, which the set never
			// contains.
			if (readNotifications != null && readNotifications.contains(values.getAsLong("notification_id"))) {
				values.put("notification_read", 1);
			}
			operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
		}
	}

	private Set<Long> readNotificationIds() {
		Set<Long> ids = new HashSet<Long>();
		// Limited to this event's rows already marked read; a null cursor yields an empty set, so
		// no notification is kept read.
		Cursor cursor = getContext().getContentResolver().query(EventtoContract.Notification.CONTENT_URI,
				new String[]{"notification_id"}, "fk_event_id = ? AND notification_read = 1",
				new String[]{mEventId}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
			}
			cursor.close();
		}
		return ids;
	}
}
