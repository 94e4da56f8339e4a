// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): sign-in succeeds at once on this machine.
package com.dropbox.client2.android;

import java.util.UUID;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession extends Session {
	private boolean authenticated;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
		super(appKeyPair, accessType, null);
	}

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
		super(appKeyPair, accessType, accessTokenPair);
	}

	/** Nothing is launched: the sign-in is granted here and now. */
	public void startAuthentication(Context context) {
		authenticated = true;
	}

	public boolean authenticationSuccessful() {
		return authenticated;
	}

	/** Links the session with a freshly made local token pair. */
	public void finishAuthentication() throws IllegalStateException {
		if (!authenticated)
			throw new IllegalStateException("authentication was not started or did not succeed");
		authenticated = false;
		setAccessTokenPair(new AccessTokenPair(randomToken(), randomToken()));
	}

	@Override
	public void unlink() {
		super.unlink();
		authenticated = false;
	}

	private static String randomToken() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}
}
