package com.tellelin.framework;

/**
 * An application error: the server's msg, or a message of the app's own.
 */
public class MAppException extends Exception {

	private static final long serialVersionUID = 1L;

	public MAppException(String message) {
		super(message);
	}
}
