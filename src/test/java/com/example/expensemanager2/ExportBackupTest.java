/*
 * Covers the export screen's .xls and csv output, backup to and restore from Dropbox, and the
 * automatic copy to external storage, all on a database made by one MainActivity start. The
 * Dropbox root is set by a system property to a temporary folder, so uploads are checked as plain
 * files there. Exports and uploads finish asynchronously, so tests poll with waitFor, which idles
 * the main looper between checks. Exported workbooks are read back with Apache POI.
 */
package com.example.expensemanager2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Export to .xls and csv, Dropbox upload, backup and restore, and the automatic SD backup. */
@RunWith(RobolectricTestRunner.class)
public class ExportBackupTest {
	/**
	 * Temporary folder that receives Dropbox uploads; it is set in the system property and deleted
	 * after each test.
	 */
	File cloud;
	SM sm;
	String cy;
	/**
	 * Worked out once when the test object is made, and used for both file names and record dates.
	 */
	String today = VM.getCurrentDate();

	@Before
	public void setUp() throws Exception {
		cloud = Files.createTempDirectory("dropbox").toFile();
		System.setProperty("dropbox.standin.root", cloud.getPath());
		// the first start makes the currency and the reserved categories
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The activity's helper is closed and a new one opened on the same database for the test's
		// own inserts.
		main.sm.close();
		sm = new SM(RuntimeEnvironment.getApplication(), SM.db_name, null, 1);
		sm.getCurrencyList();
		cy = VM.currencies.get(0).name;
	}

	@After
	public void tearDown() {
		sm.close();
		System.clearProperty("dropbox.standin.root");
		delete(cloud);
	}

	/**
	 * Deletes children before their folder so each folder is empty when it goes; listFiles gives
	 * null for a plain file, which is then just deleted.
	 */
	static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				delete(c);
		f.delete();
	}

	void add(int inout, String money, String date, String memo) {
		// Every record is filed under the reserved others category in cy, with no account.
		sm.insertNewHistory(new Expense(inout, money, cy, VM.CATEGORY_OTHERS, "", date, date + " 10:00:00", 0,
				memo, "", "", "", VM.ONCE, 1, 0, VM.ENDBYTIMES, "", 1, new byte[0], "", date));
	}

	/**
	 * Moves a yyyy-MM-dd date by amount units of a Calendar field.
	 */
	static String shift(String date, int field, int amount) {
		Calendar c = VM.getCalendar(date);
		c.add(field, amount);
		return VM.getDateString(c);
	}

	/**
	 * Up to 600 rounds of 50 ms, about 30 seconds, idling the looper before each check so posted
	 * callbacks have run.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Clicks the view and waits for the file handed to the viewer (ACTION_VIEW). */
	static File openedFile(final Activity a, int viewId) throws Exception {
		a.findViewById(viewId).performClick();
		// A one-element array lets the anonymous Callable hand the found intent back.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = Shadows.shadowOf(a).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		// The exported file is read from the path of the intent's data Uri.
		return new File(started[0].getData().getPath());
	}

	/**
	 * Workbooks are kept in the caller's list so their pictures can be read after the sheet is
	 * returned; the stream is closed once POI has read it.
	 */
	static Sheet sheet(File xls, List<HSSFWorkbook> keep) throws Exception {
		FileInputStream in = new FileInputStream(xls);
		HSSFWorkbook wb = new HSSFWorkbook(in);
		in.close();
		keep.add(wb);
		return wb.getSheetAt(0);
	}

	/**
	 * Matches the first cell's text exactly and returns null when no row matches.
	 */
	static Row rowStartingWith(Sheet s, String text) {
		for (Row r : s)
			if (r.getCell(0) != null && text.equals(r.getCell(0).toString()))
				return r;
		return null;
	}

	static File backupDir() {
		return new File(Environment.getExternalStorageDirectory(), "cashflow/" + VM.BACKUPDIR);
	}

	@Test
	public void dailyExportWritesTheRecordsOfTheChosenMonthsOnly() throws Exception {
		add(VM.INCOME, "10", shift(today, Calendar.MONTH, -2), "old");
		add(VM.OUTCOME, "-12.5", shift(today, Calendar.MONTH, -1), "lunch");
		add(VM.INCOME, "100", today, "salary");
		add(VM.OUTCOME, "-7", shift(today, Calendar.DATE, 1), "future");
		// Records fall two months ago, last month, today and tomorrow.
		ExportActivity a = Robolectric.buildActivity(ExportActivity.class).setup().get();
		// months newest first: this month, last month, two months ago; choose last month .. this month
		assertEquals(3, VM.ymsall.size());
		((Spinner) a.findViewById(R.id.sp_datestart)).setSelection(1);
		((Spinner) a.findViewById(R.id.sp_dateend)).setSelection(0);
		ShadowLooper.idleMainLooper();

		File xls = openedFile(a, R.id.tv_d_open);
		// The file name ends with the range's last day, here today, followed by ").xls".
		assertTrue(xls.getName(), xls.getName().endsWith(today + ").xls"));
		Sheet s = sheet(xls, new ArrayList<HSSFWorkbook>());
		List<String> memos = new ArrayList<String>();
		for (int i = 1; i <= s.getLastRowNum(); i++)
			memos.add(s.getRow(i).getCell(6).getStringCellValue());
		// Column 6 holds the memo; rows run newest first, and neither the record of two months ago
		// nor tomorrow's is included.
		assertEquals("[salary, lunch]", memos.toString());
		assertEquals(today, s.getRow(1).getCell(0).getStringCellValue());
		assertEquals(a.getString(R.string.income), s.getRow(1).getCell(1).getStringCellValue());
		assertEquals(100, s.getRow(1).getCell(3).getNumericCellValue(), 0.001);
		assertEquals(-12.5, s.getRow(2).getCell(3).getNumericCellValue(), 0.001);
		// Column 0 holds the date, column 1 the kind, column 3 the signed amount and column 4 the
		// category.
		assertEquals(a.getString(R.string.c_others), s.getRow(2).getCell(4).getStringCellValue());

		// picked the other way round, then one end moved: the range is the one the spinners show
		((Spinner) a.findViewById(R.id.sp_datestart)).setSelection(0);
		((Spinner) a.findViewById(R.id.sp_dateend)).setSelection(2);
		ShadowLooper.idleMainLooper();
		// This file is not read, but the started intent still has to be taken so the next
		// openedFile sees a new one.
		openedFile(a, R.id.tv_d_open);
		((Spinner) a.findViewById(R.id.sp_datestart)).setSelection(1);
		ShadowLooper.idleMainLooper();
		s = sheet(openedFile(a, R.id.tv_d_open), new ArrayList<HSSFWorkbook>());
		memos.clear();
		for (int i = 1; i <= s.getLastRowNum(); i++)
			memos.add(s.getRow(i).getCell(6).getStringCellValue());
		// Start moved to position 1 with the end at 2 covers last month and two months ago.
		assertEquals("[lunch, old]", memos.toString());
	}

	/** Months that start on the 2nd: a record on the day the range ends belongs to the next period. */
	@Test
	public void incomeStatementTotalsOfCustomMonthsEndBeforeTheNextPeriod() throws Exception {
		// Months now begin on the 2nd; finally puts back 1 so later tests see the default.
		VM.ui_general_month_start = 2;
		try {
			// Works out the start date of the period that holds today.
			String start = sm.getTheMonthStart(today, today.substring(5, 7), VM.monthstartday[1]);
			add(VM.INCOME, "10", shift(start, Calendar.MONTH, -1), "last period");
			add(VM.INCOME, "100", start, "this period");
			ExportActivity a = Robolectric.buildActivity(ExportActivity.class).setup().get();
			assertEquals(3, VM.ymsall.size());
			((Spinner) a.findViewById(R.id.sp_datestart)).setSelection(2);
			((Spinner) a.findViewById(R.id.sp_dateend)).setSelection(1);
			ShadowLooper.idleMainLooper();
			Sheet s = sheet(openedFile(a, R.id.tv_p_open), new ArrayList<HSSFWorkbook>());
			for (String row : new String[] { a.getString(R.string.income), a.getString(VM.types[VM.INCOME][0]),
					a.getString(R.string.profit) + "=" }) {
				Row r = rowStartingWith(s, row);
				// Income, the first income type and profit each show 10 in the period column and
				// the total column; the 100 on the current period's first day is outside the
				// range.
				assertEquals(row, 10, r.getCell(1).getNumericCellValue(), 0.001);
				assertEquals(row, 10, r.getCell(2).getNumericCellValue(), 0.001);
			}
		} finally {
			VM.ui_general_month_start = 1;
		}
	}

	@Test
	public void incomeStatementHasTotalsAndChartAndCsvListsEveryRecord() throws Exception {
		add(VM.INCOME, "100", today, "salary");
		add(VM.OUTCOME, "-30", today, "lunch");
		final ExportActivity a = Robolectric.buildActivity(ExportActivity.class).setup().get();

		File xls = openedFile(a, R.id.tv_p_open);
		List<HSSFWorkbook> wb = new ArrayList<HSSFWorkbook>();
		Sheet s = sheet(xls, wb);
		// The sheet is named after the currency.
		assertEquals(cy, s.getSheetName());
		// one month: its column 1, the range total in column 2
		assertEquals(100, rowStartingWith(s, a.getString(R.string.income)).getCell(2).getNumericCellValue(), 0.001);
		assertEquals(-30, rowStartingWith(s, a.getString(R.string.expense)).getCell(2).getNumericCellValue(), 0.001);
		// Profit is 100 + (-30) = 70.
		assertEquals(70, rowStartingWith(s, a.getString(R.string.profit) + "=").getCell(2).getNumericCellValue(), 0.001);
		assertEquals(1, wb.get(0).getAllPictures().size());
		byte[] jpeg = wb.get(0).getAllPictures().get(0).getData();
		assertEquals((byte) 0xFF, jpeg[0]);
		// The embedded chart starts with 0xFF 0xD8, the JPEG start-of-image marker.
		assertEquals((byte) 0xD8, jpeg[1]);

		a.findViewById(R.id.tv_export).performClick();
		final TextView tv_result = (TextView) a.findViewById(R.id.tv_result);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tv_result.getText().toString().startsWith(a.getString(R.string.export_success));
			}
		});
		// The csv goes into the app's temp folder on external storage, named after today.
		File csv = new File(Environment.getExternalStorageDirectory(), "cashflow/" + VM.TEMPDIR + "/" + today + ".csv");
		assertTrue(tv_result.getText().toString().endsWith(csv.getPath()));
		String text = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
		String others = a.getString(R.string.c_others);
		assertTrue(text, text.contains(today + "," + a.getString(R.string.income) + "," + cy + ",100," + others + ","));
		assertTrue(text, text.contains(",-30," + others + ",") && text.contains(",lunch,"));
		// One line per record: two records give two.
		assertEquals(2, text.split("\n").length);

		// a comma or a quote in a field keeps the columns
		add(VM.OUTCOME, "-4", today, "rice, \"red\" beans");
		a.findViewById(R.id.tv_export).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tv_result.getText().length() > 0;
			}
		});
		text = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
		// A field holding a comma or a quote is wrapped in quotes, and inner quotes are doubled.
		assertTrue(text, text.contains(",\"rice, \"\"red\"\" beans\","));
		assertEquals(3, text.split("\n").length);
	}

	/** When the app's folder cannot be made, the csv export and the backup say they failed. */
	@Test
	public void exportAndBackupReportAFolderThatCannotBeMade() throws Exception {
		add(VM.INCOME, "100", today, "salary");
		// The automatic copy of the database is awaited first, so it is not still being written
		// when the folder is removed.
		final File copy = new File(backupDir(), VM.AUTOBACKUP_SD_PRE + today + ".cashflow");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return copy.exists();
			}
		});
		File folder = new File(Environment.getExternalStorageDirectory(), "cashflow");
		delete(folder);
		// A plain file named like the app's folder means the folder cannot be made.
		assertTrue(folder.createNewFile());

		final ExportActivity e = Robolectric.buildActivity(ExportActivity.class).setup().get();
		e.findViewById(R.id.tv_export).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return e.getString(R.string.export_fail).equals(((TextView) e.findViewById(R.id.tv_result)).getText().toString());
			}
		});

		// Storing keys makes Dropbox count as linked, so the backup goes straight to the upload.
		Dropbox.storeKeys(RuntimeEnvironment.getApplication(), "key", "secret");
		final BackupActivity b = Robolectric.buildActivity(BackupActivity.class).setup().get();
		b.findViewById(R.id.tv_dropbox).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return b.getString(R.string.upload_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The progress dialog is closed after the failure, and nothing reached the cloud folder.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, cloud.list().length);
	}

	@Test
	public void liteLocksTheDropboxExportsEvenWhenLinked() throws Exception {
		add(VM.INCOME, "100", today, "salary");
		Dropbox.storeKeys(RuntimeEnvironment.getApplication(), "key", "secret");
		ExportActivity a = Robolectric.buildActivity(ExportActivity.class).setup().get();
		assertTrue(Dropbox.mLoggedIn);
		// All three lock icons show although Dropbox is linked.
		for (int id : new int[] { R.id.iv_lock, R.id.iv_lock1, R.id.iv_lock2 })
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		for (int id : new int[] { R.id.tv_p_export, R.id.tv_d_export, R.id.tv_exportpro }) {
			View v = a.findViewById(id);
			// The locked views have no click listeners, so the clicks that follow do nothing.
			assertFalse(v.hasOnClickListeners());
			v.performClick();
		}
		ShadowLooper.idleMainLooper();
		assertEquals(0, cloud.list().length);
		// Neither a file nor a started activity comes out of the locked views.
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());
	}

	/** Taps "back up" while unlinked: the sign-in finishes in onResume, then the copy is uploaded. */
	File backUpThroughSignIn(ActivityController<BackupActivity> c) throws Exception {
		final BackupActivity a = c.get();
		// The unlink option is hidden while no account is linked.
		assertEquals(View.GONE, a.findViewById(R.id.tv_unlinkdropbox).getVisibility());
		a.findViewById(R.id.tv_dropbox).performClick();
		// Pausing and resuming runs onResume, where the sign-in is finished and the upload begins.
		c.pause().resume();
		final File up = new File(cloud, Dropbox.BACKUPDIR + "/" + today + ".cashflow");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String t = ShadowToast.getTextOfLatestToast();
				return t != null && t.startsWith(a.getString(R.string.upload_success));
			}
		});
		// Once linked, the unlink option shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_unlinkdropbox).getVisibility());
		return up;
	}

	@Test
	public void backupUploadsTheDatabaseCopyAndTheLinkSurvivesARestart() throws Exception {
		add(VM.INCOME, "100", today, "salary");
		File up = backUpThroughSignIn(Robolectric.buildActivity(BackupActivity.class).setup());
		File local = new File(Environment.getExternalStorageDirectory(), "cashflow/" + VM.TEMPDIR + "/" + today + ".cashflow");
		assertTrue(up.length() > 0);
		// The uploaded file matches the local copy in the temp folder byte for byte.
		assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(up.toPath()));

		BackupActivity again = Robolectric.buildActivity(BackupActivity.class).setup().get();
		// A new activity finds the stored link.
		assertTrue(Dropbox.mLoggedIn);
		again.findViewById(R.id.tv_unlinkdropbox).performClick();
		assertFalse(Dropbox.mApi.getSession().isLinked());
		Robolectric.buildActivity(BackupActivity.class).setup();
		// After unlinking, a new start no longer counts as logged in.
		assertFalse(Dropbox.mLoggedIn);
	}

	@Test
	public void restoreFromDropboxBringsBackTheBackedUpRecords() throws Exception {
		add(VM.INCOME, "100", today, "before");
		ActivityController<BackupActivity> c = Robolectric.buildActivity(BackupActivity.class).setup();
		final BackupActivity a = c.get();
		backUpThroughSignIn(c);
		// History is emptied and a different record added, so the restore can be told apart from
		// the current data.
		sm.db.delete(SM.table_history, null, null);
		add(VM.OUTCOME, "-5", today, "after");
		// This connection is closed before the restore and reopened after it.
		sm.close();

		a.findViewById(R.id.tv_restoredropbox).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, list.getListView().getCount());
		// The restore list offers the one uploaded backup by its file name.
		assertEquals(today + ".cashflow", list.getListView().getItemAtPosition(0));
		Shadows.shadowOf(list).clickOnItem(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// The restore is done when changeFlag is 1 and the restoresuccess dialog shows.
				return a.changeFlag == 1 && d != null && d.isShowing()
						&& a.getString(R.string.restoresuccess).equals(Shadows.shadowOf(d).getTitle().toString());
			}
		});
		sm = new SM(RuntimeEnvironment.getApplication(), SM.db_name, null, 1);
		List<String> memos = new ArrayList<String>();
		for (Expense e : sm.getExpenseListAll())
			memos.add(e.memo);
		// Only the backed-up record is present; the one added after the backup is gone.
		assertEquals("[before]", memos.toString());

		a.onBackPressed();
		assertEquals(1, Shadows.shadowOf(a).getResultIntent().getIntExtra("changeFlag", 0));
	}

	@Test
	public void autoBackupWritesTodaysCopyAndKeepsTheNewestOnes() throws Exception {
		// the app's start (setUp) wrote today's copy
		File db = RuntimeEnvironment.getApplication().getDatabasePath(SM.db_name);
		File copy = new File(backupDir(), VM.AUTOBACKUP_SD_PRE + today + ".cashflow");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return copy.exists();
			}
		});
		delete(backupDir());
		// One below AUTOBACKUP_SD_ON writes nothing and does not even make the folder.
		new AutoBackupSDTask(VM.AUTOBACKUP_SD_ON - 1).execute(db).get(10, TimeUnit.SECONDS);
		assertFalse(backupDir().exists());

		backupDir().mkdirs();
		for (int i = 1; i <= VM.setting_db_autobackup_sd_total; i++)
			new File(backupDir(), VM.AUTOBACKUP_SD_PRE + "2000-01-0" + i + ".cashflow").createNewFile();
		new AutoBackupSDTask(VM.AUTOBACKUP_SD_ON).execute(db).get(10, TimeUnit.SECONDS);
		// Today's copy matches the database file byte for byte.
		assertArrayEquals(Files.readAllBytes(db.toPath()), Files.readAllBytes(copy.toPath()));
		assertEquals(VM.setting_db_autobackup_sd_total, backupDir().list().length);
		// The count stays at the kept total because the oldest copy, 2000-01-01, was removed.
		assertFalse(new File(backupDir(), VM.AUTOBACKUP_SD_PRE + "2000-01-01.cashflow").exists());
	}
}
