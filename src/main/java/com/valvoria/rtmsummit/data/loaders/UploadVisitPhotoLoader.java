/*
 * Sends a visit's photos one by one after its evaluation was accepted. Each file is read fully
 * into memory and posted with its comment, the survey id and the visit id. The result Bundle uses
 * UploadVisitLoader's keys and status codes, so it reads like that loader's result.
 */
package com.valvoria.rtmsummit.data.loaders;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.valvoria.rtmsummit.ui.MarketVisitDetailsActivity;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Uploads the queued photos of a visit, each with its comment, under the survey id that the
 * evaluation upload returned. Each photo file is sent as it is.
 * The status codes are UploadVisitLoader's; an unreadable photo file gives STATUS_FAILURE. The
 * first failure stops the upload.
 */
public class UploadVisitPhotoLoader extends BaseDataLoader<Bundle> {

	private static final String TAG = UploadVisitPhotoLoader.class.getSimpleName();

	/**
	 * Each map gives a photo's file path and comment under MarketVisitDetailsActivity's keys; the
	 * list order is the send order.
	 */
	private final List<HashMap<String, String>> mPhotos;
	private final String mEncuestaId;
	private final long mVisitId;

	public UploadVisitPhotoLoader(Context context, List<HashMap<String, String>> photos,
			String encuestaId, long visitId) {
		super(context);
		mPhotos = photos;
		mEncuestaId = encuestaId;
		mVisitId = visitId;
	}

	@Override
	public Bundle loadInBackground() {
		final Bundle result = new Bundle();
		// The survey id is put back in every result, whether the upload failed or not.
		result.putString(UploadVisitLoader.PREFIX_ENCUESTA_ID, mEncuestaId);

		if (!Utils.isOnline(getContext())) {
			result.putInt(UploadVisitLoader.PREFIX_STATUS_CODE, UploadVisitLoader.STATUS_NETWORK_FAILURE);
			return result;
		}

		try {
			// An empty list sends nothing and reports success. On a failure, the photos before it
			// have already been sent and stay sent.
			for (HashMap<String, String> photo : mPhotos) {
				// A null path makes FileInputStream throw NullPointerException, which readJpeg
				// does not catch; it ends as STATUS_FAILURE in the catch-all below.
				final String path = photo.get(MarketVisitDetailsActivity.PREFIX_NEW_FILE_PATH_STRING);
				final String comment = photo.get(MarketVisitDetailsActivity.PREFIX_COMMENT_STRING);
				final byte[] jpeg = readJpeg(path);
				if (jpeg == null) {
					Log.e(TAG, "photo can't be read: " + path);
					result.putInt(UploadVisitLoader.PREFIX_STATUS_CODE, UploadVisitLoader.STATUS_FAILURE);
					return result;
				}
				NetworkOperations.sendVisitPhoto(mEncuestaId, mVisitId, comment, jpeg);
			}
			result.putInt(UploadVisitLoader.PREFIX_STATUS_CODE, UploadVisitLoader.STATUS_SUCCESS);
		} catch (NetworkOperations.ServerException e) {
			Log.e(TAG, "server refused a visit photo", e);
			result.putInt(UploadVisitLoader.PREFIX_STATUS_CODE, UploadVisitLoader.STATUS_SERVER_FAILURE);
		} catch (IOException e) {
			Log.e(TAG, "visit photo not sent", e);
			result.putInt(UploadVisitLoader.PREFIX_STATUS_CODE, UploadVisitLoader.STATUS_NETWORK_FAILURE);
		} catch (Exception e) {
			e.printStackTrace();
			result.putInt(UploadVisitLoader.PREFIX_STATUS_CODE, UploadVisitLoader.STATUS_FAILURE);
		}
		return result;
	}

	/**
	 * The photo file's bytes, or null when the file can't be read.
	 */
	private static byte[] readJpeg(String path) {
		try {
			final InputStream in = new FileInputStream(path);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			Utils.CopyStream(in, out);
			in.close();
			// The whole file is held in memory as one array before it is sent.
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
