// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): the app's key and secret.
package com.dropbox.client2.session;

public class AppKeyPair extends TokenPair {
	public AppKeyPair(String key, String secret) {
		super(key, secret);
	}
}
