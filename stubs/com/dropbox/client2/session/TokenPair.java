// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): a key and secret pair.
package com.dropbox.client2.session;

public class TokenPair {
	public final String key;
	public final String secret;

	public TokenPair(String key, String secret) {
		if (key == null || secret == null)
			throw new IllegalArgumentException("key and secret must not be null");
		this.key = key;
		this.secret = secret;
	}
}
