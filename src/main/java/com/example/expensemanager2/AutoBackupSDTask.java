/*
 * Background task that, when built with VM.AUTOBACKUP_SD_ON, copies the file passed as its first
 * parameter into a backups folder under external storage and then trims old automatic backups; any
 * other mode makes it do nothing. The copy's name is VM.AUTOBACKUP_SD_PRE, then the current date,
 * then ".cashflow". A run that produces a name already on disk overwrites that file.
 */
package com.example.expensemanager2;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AutoBackupSDTask extends AsyncTask<File, Void, Void> {
	int mode = -1;

	public AutoBackupSDTask(int mode) {
		this.mode = mode;
	}

	@Override
	protected Void doInBackground(File... params) {
		if (mode == VM.AUTOBACKUP_SD_ON) {
			File interneDB = params[0];
			String basedir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File f = new File(Environment.getExternalStorageDirectory(),
					"cashflow");
			if (!f.exists()) {
				f.mkdirs();
			}
			f = new File(basedir + "/cashflow", VM.BACKUPDIR);
			if (!f.exists()) {
				f.mkdirs();
			}
			// backup
			String date = VM.getCurrentDate();
			String outFileName = basedir + "/cashflow/" + VM.BACKUPDIR
					+ "/" + VM.AUTOBACKUP_SD_PRE + date + ".cashflow";
			try {
				InputStream inputStream = new FileInputStream(interneDB);
				OutputStream output = new FileOutputStream(outFileName);
				byte[] tmp = new byte[1024];
				int sz = 0;
				// Copies in 1 KB chunks until read returns -1 at the end of the file.
				while ((sz = inputStream.read(tmp)) > 0) {
					output.write(tmp, 0, sz);
				}
				output.flush();
				output.close();
				inputStream.close();

				// judge and delete
				File outF = new File(outFileName);

				List<String> filenames = new ArrayList<String>();
				String[] files = f.list();
				for (int i = 0; i < files.length; i++) {
					String tn = files[i];
					if (tn.contains(VM.AUTOBACKUP_SD_PRE)
							&& tn.contains(".cashflow")) {
						filenames.add(tn);
					}
				}
				if (filenames.size() > 0) {
					Collections.sort(filenames, new Comparator<String>() {
						public int compare(String o1, String o2) {
							return o1.compareTo(o2);
						}
					});
				}
				// Names are sorted as plain strings and only the first one is deleted per run;
				// with a limit of 5 and 6 matching files, one file goes.
				if (filenames.size() > VM.setting_db_autobackup_sd_total) {
					String deletename = basedir + "/cashflow/"
							+ VM.BACKUPDIR + "/" + filenames.get(0);
					File deleteF = new File(deletename);
					deleteF.delete();
				}
			} catch (Exception ioe) {
				Log.e("err", "" + ioe.getMessage());
			}
		}
		return null;
	}
}
