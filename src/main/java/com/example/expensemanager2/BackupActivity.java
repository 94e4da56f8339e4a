/*
 * Screen that backs the app database up to Dropbox and restores it from there. onCreate applies
 * the saved language, builds the Dropbox session and wires up the backup, restore and unlink
 * controls. If a control is used before an account is linked, it records the pending action in
 * Dropbox.STARTBACKUP or startRestore and starts sign-in. onResume, which runs on return,
 * completes the sign-in, stores the keys and runs the pending action. Both jobs do their file or
 * network work on a plain thread and hand the result to a Handler on the main thread. Back and
 * home report changeFlag to the caller.
 */
package com.example.expensemanager2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.TokenPair;
import com.uieasier.cashflow.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackupActivity extends Activity {
	public int changeFlag = 0;
	public SharedPreferences settings;
	SM sm;
	TextView tv_sdcard, tv_dropbox, tv_unlinkdropbox;
	ActionBar actionBar;
	TextView tv_restoredropbox;
	// set when the restore control needed a sign-in first; onResume then lists the backups
	boolean startRestore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.language = settings.getString(VM.S_LANGUAGE,
				VM.language);
		// The value "-1" marks that no language has been chosen yet; the device locale is taken
		// and saved so later launches read it from settings.
		if (VM.language.equals("-1")) {
			Configuration config = getResources().getConfiguration();
			VM.language = config.locale.toString();
			SharedPreferences.Editor PE = settings.edit();
			PE.putString(VM.S_LANGUAGE, VM.language);
			PE.commit();
		}
		VM.setLanguage(this);

		setContentView(R.layout.dialog_backup);

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.menu_Backup));

		// The platform's title view is looked up by name at run time. The id is 0 if it is absent,
		// and the view may still be missing, so both are checked before the title is recolored.
		int actionBarTitle = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		if (actionBarTitle > 0) {
			TextView title = (TextView) findViewById(actionBarTitle);
			if (title != null) {
				title.setTextColor(Color.WHITE);
			}
		}

		AndroidAuthSession lsession = Dropbox.buildSession(this);
		// Each onCreate replaces the shared API object with one built from the stored keys, and
		// the linked state is read from it.
		Dropbox.mApi = new DropboxAPI<AndroidAuthSession>(lsession);
		Dropbox.checkAppKeySetup(this);

		Dropbox.mLoggedIn = Dropbox.mApi.getSession().isLinked();
		tv_unlinkdropbox = (TextView) findViewById(R.id.tv_unlinkdropbox);
		tv_unlinkdropbox.setOnClickListener(new View.OnClickListener() {
			// Dropbox.logOut is called, this control is hidden and the flag is cleared, so the
			// next backup or restore starts sign-in again.
			public void onClick(View v) {
				Dropbox.logOut(BackupActivity.this);
				tv_unlinkdropbox.setVisibility(View.GONE);
				Dropbox.mLoggedIn = false;
			}
		});
		if (Dropbox.mLoggedIn) {
			tv_unlinkdropbox.setVisibility(View.VISIBLE);
		} else {
			tv_unlinkdropbox.setVisibility(View.GONE);
		}

		setBackup();
		setRestore();
	}

	@Override
	public void onResume() {
		super.onResume();
		setBackgorund();
		VM.setOrientation(this, VM.ui_orientation);

		AndroidAuthSession session = Dropbox.mApi.getSession();
		// The library reports success here when its sign-in screen has just returned successfully.
		if (session.authenticationSuccessful()) {
			try {
				// Mandatory call to complete the auth
				session.finishAuthentication();

				// Store it locally in our app for later use
				TokenPair tokens = session.getAccessTokenPair();
				Dropbox.storeKeys(this, tokens.key, tokens.secret);
				Dropbox.mLoggedIn = true;

				tv_unlinkdropbox.setVisibility(View.VISIBLE);
				// The flag is cleared before the job starts so a later resume does not repeat it.
				if (Dropbox.STARTBACKUP) {
					Dropbox.STARTBACKUP = false;
					BackupDropbox();
				}
				if (startRestore) {
					startRestore = false;
					RestoreDropbox();
				}
			} catch (IllegalStateException e) {
				Dropbox.showToast(this, "Couldn't authenticate with Dropbox:"
						+ e.getLocalizedMessage());
				Log.i("error", "Error authenticating", e);
			}
		}
		// Both pending flags are dropped on every resume, so a sign-in that fails or is cancelled
		// does not start a backup or restore later.
		Dropbox.STARTBACKUP = false;
		startRestore = false;
	}

	public void BackupDropbox() {
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what of 2 means the local copy failed; otherwise obj is the copied temp file.
				if (msg.what == 2) {
					ToolUI.showHint(BackupActivity.this, R.string.upload_fail);
					return;
				}
				File backupFile = (File) msg.obj;
				DropboxUpload up = new DropboxUpload(BackupActivity.this,
						Dropbox.mApi, Dropbox.BACKUPDIR, backupFile);
				// From Honeycomb on, plain execute runs tasks one at a time, so the upload is put
				// on the thread pool to run alongside other tasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					up.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					up.execute();
				}
			}
		};
		// The dialog stays up while the worker copies the database; the worker dismisses it before
		// posting either result.
		final ProgressDialog pd = ProgressDialog.show(this, "",
				getString(R.string.loading), true);
		new Thread(new Runnable() {
			public void run() {
				File interneDB = getApplicationContext().getDatabasePath(
						"moneydb");
				String basedir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				File f = new File(Environment.getExternalStorageDirectory(),
						"cashflow");
				if (!f.exists()) {
					f.mkdirs();
				}
				f = new File(basedir + "/cashflow", VM.TEMPDIR);
				if (!f.exists()) {
					f.mkdirs();
				}
				// clean temp
				String[] tempFiles = f.list();
				for (int i = 0; tempFiles != null && i < tempFiles.length; i++) {
					File temp = new File(f, tempFiles[i]);
					temp.delete();
				}

				// backup
				String date = VM.getCurrentDate();
				// The uploaded file takes this name: the current date plus ".cashflow".
				String outFileName = basedir + "/cashflow/" + VM.TEMPDIR
						+ "/" + date + ".cashflow";
				try {
					InputStream inputStream = new FileInputStream(interneDB);
					OutputStream output = new FileOutputStream(outFileName);
					byte[] tmp = new byte[1024];
					int sz;
					while ((sz = inputStream.read(tmp)) > 0) {
						output.write(tmp, 0, sz);
					}
					output.flush();
					output.close();
					inputStream.close();
					pd.dismiss();

					File outF = new File(outFileName);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = outF;
					mHandler.sendMessage(msg);
				} catch (Exception ioe) {
					Log.e("err", "" + ioe.getMessage());
					pd.dismiss();
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	public void setBackup() {

		tv_dropbox = (TextView) findViewById(R.id.tv_dropbox);
		tv_dropbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Dropbox.mLoggedIn) {
					// If signed in, the backup runs now. Otherwise the request is remembered and
					// sign-in opens; onResume picks it up on return.
					Dropbox.STARTBACKUP = false;
					BackupDropbox();
				} else {
					Dropbox.STARTBACKUP = true;
					Dropbox.mApi.getSession().startAuthentication(
							BackupActivity.this);

				}
			}
		});

	}

	public void setRestore() {
		tv_restoredropbox = (TextView) findViewById(R.id.tv_restoredropbox);
		tv_restoredropbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same sign-in round trip as the backup: onResume lists the backups once linked.
				if (Dropbox.mLoggedIn) {
					startRestore = false;
					RestoreDropbox();
				} else {
					startRestore = true;
					Dropbox.mApi.getSession().startAuthentication(
							BackupActivity.this);
				}
			}
		});
	}

	/**
	 * Reads the list of backups in the Dropbox folder on a worker thread, then offers them newest
	 * first; the chosen one is downloaded and copied over the database by DropboxDownloadAndRestore.
	 */
	public void RestoreDropbox() {
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					ToolUI.showHint(BackupActivity.this, R.string.restore_listfail);
					return;
				}
				@SuppressWarnings("unchecked")
				final List<DropboxAPI.Entry> backups = (List<DropboxAPI.Entry>) msg.obj;
				// An empty list, including the 404 case, means there is nothing to offer.
				if (backups.size() == 0) {
					ToolUI.showHint(BackupActivity.this, R.string.restore_nobackup);
					return;
				}
				String[] names = new String[backups.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = backups.get(i).fileName();
				}
				AlertDialog.Builder d = new AlertDialog.Builder(BackupActivity.this);
				d.setTitle(R.string.restore_choose);
				d.setItems(names, new DialogInterface.OnClickListener() {
					// which indexes backups directly, since names was filled in the same order.
					public void onClick(DialogInterface dialog, int which) {
						new DropboxDownloadAndRestore(BackupActivity.this,
								Dropbox.mApi, backups.get(which),
								BackupActivity.this).execute();
					}
				});
				d.show();
			}
		};
		final ProgressDialog pd = ProgressDialog.show(this, "",
				getString(R.string.loading), true);
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<DropboxAPI.Entry> backups = new ArrayList<DropboxAPI.Entry>();
				try {
					// Reads the backup folder together with its entries; subfolders are skipped,
					// so only files are offered.
					DropboxAPI.Entry dir = Dropbox.mApi.metadata(
							Dropbox.BACKUPDIR, 0, null, true, null);
					for (DropboxAPI.Entry e : dir.contents) {
						if (!e.isDir) {
							backups.add(e);
						}
					}
					// the names are the backup dates, listed in name order
					Collections.reverse(backups);
					msg.what = 1;
				} catch (DropboxServerException e) {
					// 404: nothing was ever backed up
					msg.what = e.error == DropboxServerException._404_NOT_FOUND ? 1 : 2;
				} catch (DropboxException e) {
					// Any other API failure shows the list-failure hint.
					msg.what = 2;
				}
				// obj is set after every caught outcome, so the handler's cast always gets a list,
				// which is empty after a failure.
				msg.obj = backups;
				pd.dismiss();
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/** Tells the caller whether a restore replaced the data. */
	void setChangeFlagResult() {
		// Puts changeFlag under the key "changeFlag" with RESULT_OK; this must run before finish
		// for the caller to receive it.
		Bundle bundle = new Bundle();
		bundle.putInt("changeFlag", changeFlag);
		Intent it = new Intent();
		it.putExtras(bundle);
		setResult(RESULT_OK, it);
	}

	@SuppressWarnings("deprecation")
	public void setBackgorund() {
		// Reapplies the current VM theme and pattern to the root layout and action bar on each
		// resume.
		LinearLayout bk = (LinearLayout) findViewById(R.id.bk);
		VM.setBackground(this, bk, actionBar, VM.current_theme,
				VM.current_themecontent, VM.isPattern);
	}

	@Override
	public void onBackPressed() {
		// Back and home both set the result first, so the caller gets changeFlag whichever way the
		// screen closes.
		setChangeFlagResult();
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setChangeFlagResult();
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}
}
