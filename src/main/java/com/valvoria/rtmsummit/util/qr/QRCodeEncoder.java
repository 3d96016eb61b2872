/*
 * Holds the contents, format name and size given to the constructor, then encodeAsBitmap has
 * zxing's MultiFormatWriter draw the code as a BitMatrix and copies it into an ARGB Bitmap. A
 * character set hint is added only when the text leaves Latin-1. zxing's own failures are rethrown
 * as this package's WriterException.
 */
package com.valvoria.rtmsummit.util.qr;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes a string as a square barcode image. The encoding itself is done by zxing core; this class
 * only picks the contents and turns zxing's BitMatrix into a black on white Bitmap.
 */
public class QRCodeEncoder {

	/**
	 * Contents type for plain text, the one this app uses: the data is encoded as it is.
	 */
	public static final String TEXT_TYPE = "TEXT_TYPE";

	private int mDimension;
	private String mContents;
	/**
	 * The BarcodeFormat name, resolved against zxing's enum only when encodeAsBitmap runs.
	 */
	private String mFormat;

	/**
	 * @param data the text to encode
	 * @param bundle extra contents of structured types; not read for TEXT_TYPE
	 * @param type the contents type; only TEXT_TYPE is known, any other leaves nothing to encode
	 * @param format the name of a BarcodeFormat, e.g. BarcodeFormat.QR_CODE.toString()
	 * @param dimension width and height of the image in pixels
	 */
	public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
		mDimension = dimension;
		mFormat = format;
		// Null or empty data leaves mContents null, so encodeAsBitmap returns null instead of
		// throwing.
		if (TEXT_TYPE.equals(type) && data != null && data.length() > 0) {
			mContents = data;
		}
	}

	/**
	 * Returns null when there is nothing to encode.
	 */
	public Bitmap encodeAsBitmap() throws WriterException {
		if (mContents == null) {
			return null;
		}
		com.google.zxing.BarcodeFormat format;
		try {
			// valueOf throws NullPointerException for a null name and IllegalArgumentException for
			// an unknown one; both become WriterException.
			format = com.google.zxing.BarcodeFormat.valueOf(mFormat);
		} catch (IllegalArgumentException | NullPointerException e) {
			throw new WriterException("Unknown barcode format: " + mFormat);
		}
		// With no hints, zxing uses its default character set.
		Map<EncodeHintType, Object> hints = null;
		String encoding = guessAppropriateEncoding(mContents);
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		BitMatrix result;
		try {
			// The dimension is the size requested. zxing can return a larger matrix when the code
			// does not fit, so the pixel loop uses the matrix's own width and height.
			result = new MultiFormatWriter().encode(mContents, format, mDimension, mDimension, hints);
		} catch (com.google.zxing.WriterException | IllegalArgumentException e) {
			throw new WriterException(e);
		}
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Row-major layout: with width 200, pixel (3, 2) lands at index 2 * 200 + 3 = 403.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}

		// ARGB_8888 holds the opaque black and white values as they are.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Text within Latin-1 (no character above 0xFF) needs no hint; anything else is encoded as UTF-8.
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
		for (int i = 0; i < contents.length(); i++) {
			// Example: "é" (0xE9) needs no hint, while "€" (0x20AC) selects UTF-8.
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}
}
