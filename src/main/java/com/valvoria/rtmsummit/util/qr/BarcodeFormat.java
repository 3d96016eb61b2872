/*
 * A single constant whose name QRCodeEncoder hands to zxing's BarcodeFormat.valueOf.
 */
package com.valvoria.rtmsummit.util.qr;

/**
 * Barcode formats the app can ask QRCodeEncoder for. Each name is the same as the zxing
 * com.google.zxing.BarcodeFormat constant it stands for, so toString() can be handed to the
 * encoder and turned back into the zxing format by name.
 */
public enum BarcodeFormat {
	QR_CODE
}
