package com.valvoria.rtmsummit.data.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.valvoria.rtmsummit.ui.MarketVisitDetailsActivity;
import com.valvoria.rtmsummit.util.NetworkOperations;
import com.valvoria.rtmsummit.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Uploads the queued photos of a visit, each with its comment, under the survey id that the
 * evaluation upload returned. Each photo is sent as a JPEG no larger than MAX_SIDE pixels a side.
 * The status codes are UploadVisitLoader's; an unreadable photo file gives STATUS_FAILURE. The
 * first failure stops the upload.
 */
public class UploadVisitPhotoLoader extends AsyncTaskLoader<Bundle> {

	private static final String TAG = UploadVisitPhotoLoader.class.getSimpleName();
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 85;

	private final List<HashMap<String, String>> mPhotos;
	private final String mEncuestaId;
	private final long mVisitId;
	private Bundle mResult;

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
		result.putString(UploadVisitLoader.PREFIX_ENCUESTA_ID, mEncuestaId);

		if (!Utils.isOnline(getContext())) {
			result.putInt(UploadVisitLoader.PREFIX_STATUS_CODE, UploadVisitLoader.STATUS_NETWORK_FAILURE);
			return result;
		}

		try {
			for (HashMap<String, String> photo : mPhotos) {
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
	 * Decodes the photo at the power-of-two scale that keeps it at least MAX_SIDE a side (when it
	 * was), scales it down to MAX_SIDE and compresses it as JPEG. Null when the file is missing or
	 * is no image.
	 */
	private static byte[] readJpeg(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		final BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		final int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > MAX_SIDE) {
			final Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, bitmap.getWidth() * MAX_SIDE / side),
					Math.max(1, bitmap.getHeight() * MAX_SIDE / side), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	@Override
	public void deliverResult(Bundle data) {
		mResult = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	/**
	 * As UploadVisitLoader: started by forceLoad only, so no photo is sent twice.
	 */
	@Override
	protected void onStartLoading() {
		if (mResult != null) {
			deliverResult(mResult);
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		cancelLoad();
		mResult = null;
	}
}
