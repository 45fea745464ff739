package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's dialog error (the sign-in service can't be reached here).
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
