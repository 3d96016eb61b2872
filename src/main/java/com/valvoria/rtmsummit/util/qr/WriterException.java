/*
 * A checked exception built from either a message or a cause, adding no state of its own beyond
 * Exception.
 */
package com.valvoria.rtmsummit.util.qr;

/**
 * Thrown by QRCodeEncoder when the contents cannot be encoded in the requested format.
 */
public class WriterException extends Exception {

	private static final long serialVersionUID = 1L;

	public WriterException(String message) {
		super(message);
	}

	public WriterException(Throwable cause) {
		super(cause);
	}
}
