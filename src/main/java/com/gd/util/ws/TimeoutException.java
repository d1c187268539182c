/*
 * Checked exception that WebService throws when its timer fires before a SOAP call finishes.
 */
package com.gd.util.ws;

public class TimeoutException extends Exception {

	private static final long serialVersionUID = 9033003807904656557L;

	public TimeoutException() {
		super();
	}

	public TimeoutException(String msg) {
		super(msg);
	}

}
