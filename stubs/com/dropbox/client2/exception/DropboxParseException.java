// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): one kind of Dropbox failure.
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {
}
