// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): the "server" answered with an HTTP error status.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
	public static final int _304_NOT_MODIFIED = 304;
	public static final int _401_UNAUTHORIZED = 401;
	public static final int _403_FORBIDDEN = 403;
	public static final int _404_NOT_FOUND = 404;
	public static final int _406_NOT_ACCEPTABLE = 406;
	public static final int _415_UNSUPPORTED_MEDIA = 415;

	public int error;

	public DropboxServerException(int error, String message) {
		super(error + " " + message);
		this.error = error;
	}
}
