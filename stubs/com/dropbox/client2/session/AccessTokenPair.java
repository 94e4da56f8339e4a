// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): the token pair of a linked account.
package com.dropbox.client2.session;

public class AccessTokenPair extends TokenPair {
	public AccessTokenPair(String key, String secret) {
		super(key, secret);
	}
}
