/*
 * Runs one visit-evaluation upload off the main thread. It checks connectivity, reads the visit's
 * answers from the params Bundle, and sends them with the user id stored for the event. On success
 * it marks the visit row sent. Every path returns a Bundle holding a status code; only a success
 * adds the survey id.
 */
package com.valvoria.rtmsummit.data.loaders;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.valvoria.rtmsummit.data.EventtoContract;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.Utils;

import java.io.IOException;

/**
 * Sends the evaluation of one client visit (comment, rating, ticked checks) for the event's user.
 * On success the visit is marked sent, so it opens locked from then on, and the result carries the
 * survey id under "prefix_encuesta_id" for the photo upload.
 * "prefix_status_code" is 0 success, 1 server failure, 2 network failure, 3 other failure.
 */
public class UploadVisitLoader extends BaseDataLoader<Bundle> {

	private static final String TAG = UploadVisitLoader.class.getSimpleName();

	public static final String PREFIX_STATUS_CODE = "prefix_status_code";
	public static final String PREFIX_ENCUESTA_ID = "prefix_encuesta_id";
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_SERVER_FAILURE = 1;
	public static final int STATUS_NETWORK_FAILURE = 2;
	public static final int STATUS_FAILURE = 3;

	private final Bundle mParams;

	/**
	 * params holds "event_id" and "client_visit_id" (longs), "prefix_client_visit_comment",
	 * "prefix_client_visit_rating" (int) and "prefix_client_visit_checks" (ids joined by commas).
	 */
	public UploadVisitLoader(Context context, Bundle params) {
		super(context);
		mParams = params;
	}

	@Override
	public Bundle loadInBackground() {
		final Bundle result = new Bundle();

		// When offline, nothing is read or sent, and the result is a network failure at once.
		if (!Utils.isOnline(getContext())) {
			result.putInt(PREFIX_STATUS_CODE, STATUS_NETWORK_FAILURE);
			return result;
		}

		// Bundle getters fall back to 0 for a missing long or int and to null for a missing
		// string, so absent params are sent as those values.
		final long eventId = mParams.getLong("event_id");
		final long clientVisitId = mParams.getLong("client_visit_id");
		final String comment = mParams.getString("prefix_client_visit_comment");
		final int rating = mParams.getInt("prefix_client_visit_rating");
		final String checks = mParams.getString("prefix_client_visit_checks");
		final long userId = Utils.getUserID(getContext(), eventId);

		try {
			final String encuestaId = NetworkOperations.sendVisitEvaluation(String.valueOf(eventId),
					clientVisitId, userId, comment, rating, checks);

			final ContentValues values = new ContentValues();
			// Reached only when sendVisitEvaluation returned without throwing, so a refused or
			// failed send leaves the visit marked unsent.
			values.put("client_visit_visit_info_sent_status", 1);
			getContext().getContentResolver().update(
					EventtoContract.ClientVisit.buildItemUri(clientVisitId), values, null, null);

			result.putInt(PREFIX_STATUS_CODE, STATUS_SUCCESS);
			result.putString(PREFIX_ENCUESTA_ID, encuestaId);
		} catch (NetworkOperations.ServerException e) {
			Log.e(TAG, "server refused the visit evaluation", e);
			result.putInt(PREFIX_STATUS_CODE, STATUS_SERVER_FAILURE);
		} catch (IOException e) {
			Log.e(TAG, "visit evaluation not sent", e);
			result.putInt(PREFIX_STATUS_CODE, STATUS_NETWORK_FAILURE);
		} catch (Exception e) {
			e.printStackTrace();
			result.putInt(PREFIX_STATUS_CODE, STATUS_FAILURE);
		}
		return result;
	}
}
