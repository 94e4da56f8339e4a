// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): a session is linked while it holds an access token pair.
package com.dropbox.client2.session;

public abstract class Session {
	public enum AccessType { APP_FOLDER }

	private AccessTokenPair accessTokenPair;

	protected Session(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
		if (appKeyPair == null)
			throw new IllegalArgumentException("appKeyPair must not be null");
		this.accessTokenPair = accessTokenPair;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	protected void setAccessTokenPair(AccessTokenPair pair) {
		accessTokenPair = pair;
	}

	public boolean isLinked() {
		return accessTokenPair != null;
	}

	public void unlink() {
		accessTokenPair = null;
	}
}
