package com.example.expensemanager2;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;

/**
 * The Dropbox session shared by BackupActivity and ExportActivity, the pending-upload flags they
 * set before a sign-in, and the remote folders. The token pair of a linked account is kept in the
 * preferences, so a session built on a later start is linked at once.
 */
public class Dropbox {
	// Placeholders: the app's own key and secret are not part of the sources.
	final static String APP_KEY = "YOUR_APP_KEY";
	final static String APP_SECRET = "YOUR_APP_SECRET";
	final static AccessType ACCESS_TYPE = AccessType.APP_FOLDER;

	final static String ACCOUNT_PREFS_NAME = "dropbox";
	final static String ACCESS_KEY_NAME = "ACCESS_KEY";
	final static String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	// remote folders, inside the app's folder
	public static final String BACKUPDIR = "/backup";
	public static final String REPORTDIR = "/report";

	public static DropboxAPI<AndroidAuthSession> mApi;
	public static boolean mLoggedIn = false;
	// set when a tap needs a sign-in first; onResume runs that job once the sign-in succeeded
	public static boolean STARTBACKUP = false;
	public static boolean STARTDaily = false;
	public static boolean STARTProfitandLoss = false;

	public static AndroidAuthSession buildSession(Context context) {
		AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		String key = prefs.getString(ACCESS_KEY_NAME, null);
		String secret = prefs.getString(ACCESS_SECRET_NAME, null);
		if (key != null && secret != null) {
			AccessTokenPair accessToken = new AccessTokenPair(key, secret);
			return new AndroidAuthSession(appKeyPair, ACCESS_TYPE, accessToken);
		}
		return new AndroidAuthSession(appKeyPair, ACCESS_TYPE);
	}

	/** Warns when the app key or secret is left empty: no sign-in can work then. */
	public static void checkAppKeySetup(Context context) {
		if (APP_KEY.length() == 0 || APP_SECRET.length() == 0) {
			showToast(context, "The Dropbox app key and secret are not set.");
		}
	}

	public static void logOut(Context context) {
		mApi.getSession().unlink();
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	}

	public static void storeKeys(Context context, String key, String secret) {
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(ACCESS_KEY_NAME, key);
		edit.putString(ACCESS_SECRET_NAME, secret);
		edit.commit();
	}

	public static void showToast(Context context, String msg) {
		Toast error = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		error.show();
	}
}
