// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): one kind of Dropbox failure.
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
	public DropboxUnlinkedException(String message) {
		super(message);
	}
}
