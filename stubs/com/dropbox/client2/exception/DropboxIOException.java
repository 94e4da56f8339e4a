// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): a transfer failed on I/O.
package com.dropbox.client2.exception;

import java.io.IOException;

public class DropboxIOException extends DropboxException {
	public DropboxIOException(String message) {
		super(message);
	}

	public DropboxIOException(IOException cause) {
		super(String.valueOf(cause.getMessage()), cause);
	}
}
