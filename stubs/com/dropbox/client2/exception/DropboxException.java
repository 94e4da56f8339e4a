// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): the common Dropbox failure.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	public DropboxException() {
		super();
	}

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(String message, Throwable cause) {
		super(message, cause);
	}
}
