/*
 * Runs one upload off the UI thread. The constructor records the file's length and shows a
 * horizontal progress dialog. doInBackground streams the file with putFileOverwrite, and the
 * progress callbacks pass byte counts through publishProgress to onProgressUpdate, which turns
 * them into a percentage of that recorded length. On failure doInBackground stores a message in
 * mErrorMsg, and onPostExecute reads it after dismissing the dialog to build the failure toast.
 */
package com.example.expensemanager2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.uieasier.cashflow.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads one local file into a Dropbox folder under its own name, replacing a file of that name.
 * Like DropboxDownloadAndRestore it shows its progress dialog from the constructor, so it must be
 * built on the UI thread; the result is told in a toast.
 */
public class DropboxUpload extends AsyncTask<Void, Long, Boolean> {

	private Context mContext;
	private final ProgressDialog mDialog;
	private DropboxAPI<?> mApi;
	private String mPath;
	private File mFile;
	private long mFileLen;
	/**
	 * Set only on the failure paths of doInBackground, and read by onPostExecute when the result
	 * is false.
	 */
	private String mErrorMsg;

	public DropboxUpload(Context context, DropboxAPI<?> api, String dropboxPath, File file) {
		mContext = context.getApplicationContext();
		mApi = api;
		mPath = dropboxPath;
		mFile = file;
		mFileLen = file.length();
		// the dialog needs the activity's window, not the application context
		mDialog = new ProgressDialog(context);
		mDialog.setMax(100);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMessage(mContext.getResources().getString(R.string.upload) + " " + file.getName());
		mDialog.setProgress(0);
		mDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(mFile);
			// The remote path is the folder, then "/", then the local name, so "/backup" and
			// "data.db" give "/backup/data.db".
			String path = mPath + "/" + mFile.getName();
			mApi.putFileOverwrite(path, fis, mFileLen, new ProgressListener() {
				@Override
				public long progressInterval() {
					return 500L;
				}

				@Override
				public void onProgress(long bytes, long total) {
					// The total argument is ignored; onProgressUpdate divides by mFileLen instead.
					publishProgress(bytes);
				}
			});
			return true;
		} catch (IOException e) {
			mErrorMsg = "IOException";
		} catch (DropboxUnlinkedException e) {
			mErrorMsg = "Not signed in to Dropbox.";
		} catch (DropboxPartialFileException e) {
			mErrorMsg = "Upload canceled";
		} catch (DropboxServerException e) {
			mErrorMsg = "Dropbox error " + e.error;
		} catch (DropboxIOException e) {
			mErrorMsg = "Network error.  Try again.";
		} catch (DropboxParseException e) {
			mErrorMsg = "Dropbox error.  Try again.";
		} catch (DropboxException e) {
			// Catches whatever the more specific Dropbox handlers above leave. It must stay last,
			// because Java rejects a catch of a subclass after its superclass.
			mErrorMsg = "Unknown error.  Try again.";
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		// Adding 0.5 before the int cast rounds to the nearest percent: 1536 of 4096 bytes gives
		// 37.5 + 0.5 = 38.
		int percent = (int) (100.0 * progress[0] / mFileLen + 0.5);
		mDialog.setProgress(percent);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mDialog.dismiss();
		if (result) {
			Dropbox.showToast(mContext, mContext.getResources().getString(R.string.upload_success) + " "
					+ mPath + "/" + mFile.getName());
		} else {
			Dropbox.showToast(mContext, mContext.getResources().getString(R.string.upload_fail) + " " + mErrorMsg);
		}
	}
}
