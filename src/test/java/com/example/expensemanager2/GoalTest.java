/*
 * Robolectric tests drive the goal editor, the allocation keypad of GoalActivity and the widget
 * picture viewer, then check both the screen and the database through an SM helper opened for each
 * test. open() builds MainActivity first, then loads the currencies into VM and makes the first
 * one current, and addGoal, goal() and the history queries all work in that currency. start() sets
 * VM's goal-mode statics before GoalActivity is built, because the activity reads them while it
 * starts. The static helpers click views, type into dialogs, write PNG files and answer the
 * picture request with a file Uri.
 */
package com.example.expensemanager2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Goals: adding and editing them, allocating money to them, and the widget's picture viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoalTest {
	/**
	 * Database helper opened in open() and closed in close(); goalRows also queries its db
	 * directly.
	 */
	SM sm;

	@Before
	public void open() {
		// MainActivity creates the locale's currency at the first start.
		Robolectric.buildActivity(MainActivity.class).setup();
		// Opens the app's own database by the name SM declares, so it sees the rows the activities
		// write.
		sm = new SM(RuntimeEnvironment.getApplication(), SM.db_name, null, 1);
		// getCurrencyList fills VM.currencies; get(0) below needs at least one entry, which the
		// MainActivity start above provides.
		sm.getCurrencyList();
		VM.current_cy = VM.currencies.get(0);
		// Cached bitmaps would outlive the test, so a picture drawn in an earlier test could be
		// shown instead of this test's goal picture.
		VM.mMemoryCache.evictAll();
	}

	@After
	public void close() {
		sm.close();
	}

	/**
	 * money becomes VM.money_for_allocate, the amount the keypad shares out; the main looper is
	 * idled so the goal list is filled before the activity is returned.
	 */
	GoalActivity start(double money) {
		VM.goalmode = VM.GOALMODE_BALANCE;
		VM.money_for_allocate = money;
		VM.goalaccounts = "";
		GoalActivity a = Robolectric.buildActivity(GoalActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * New goals start with current money "0", as the last test of overOverAllocation checks; an
	 * empty picture array stands for a goal without a picture.
	 */
	void addGoal(String name, String goalmoney, byte[] picture) {
		sm.insertNewGoal(new Goal(name, goalmoney, "0", "", VM.current_cy.name, picture, 0, ""));
	}

	/**
	 * Idling first lets the ListView lay out its rows; before that getChildAt can return null.
	 */
	static View row(GoalActivity a, int i) {
		ShadowLooper.idleMainLooper();
		return ((ListView) a.findViewById(R.id.lv_goal)).getChildAt(i);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the keys in the given order, as a user types on the keypad.
	 */
	static void keys(Activity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
	}

	static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	/**
	 * Reloads VM.goals from the database on every call, so the result reflects the latest save;
	 * returns the first goal with that name, or null when none matches.
	 */
	Goal goal(String name) {
		sm.getGoalList(VM.current_cy.name);
		for (Goal g : VM.goals)
			if (g.name.equals(name))
				return g;
		return null;
	}

	/** goal and money of the GOALCOME rows, oldest first */
	List<String> goalRows() {
		List<String> rows = new ArrayList<String>();
		Cursor c = sm.db.rawQuery("SELECT " + SM.goal + ", " + SM.money + " FROM " + SM.table_history + " WHERE "
				+ SM.inout + "=? ORDER BY rowid",
				new String[] { "" + VM.GOALCOME });
		while (c.moveToNext())
			rows.add(c.getString(0) + " " + c.getString(1));
		c.close();
		return rows;
	}

	static File png(Bitmap b, String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless and ignores the quality argument, so the file bytes decode back to the
		// same pixels.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	static void pickPicture(GoalActivity a, Dialog editor, File f) {
		editor.findViewById(R.id.iv_picture).performClick();
		Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void addGoalWithoutPictureThenRenameItAndGiveItAPicture() throws Exception {
		GoalActivity a = start(0);
		a.findViewById(R.id.tv_addgoal).performClick();
		Dialog editor = ShadowDialog.getLatestDialog();
		type(editor, R.id.et_goalname, "Bike");
		type(editor, R.id.et_goalmoney, "500");
		type(editor, R.id.et_memo, "red one");
		editor.findViewById(R.id.tv_duedate).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so the month argument here is one less than the month
		// stored in duedate.
		dp.updateDate(2031, 5, 30);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the date chosen in the picker reach the editor before it is saved.
		ShadowLooper.idleMainLooper();
		editor.findViewById(R.id.b_save).performClick();

		assertFalse(editor.isShowing());
		Goal g = goal("Bike");
		assertEquals(500, Double.parseDouble(g.goalmoney), 0);
		assertEquals("0", g.currentmoney);
		assertEquals("red one", g.memo);
		assertEquals("2031-06-30", g.duedate);
		assertEquals(0, g.picture.length);
		assertEquals("Bike", text(row(a, 0), R.id.tv_goalname));

		// money already in the goal, then a rename: the rows follow the goal
		Expense e = new Expense();
		e.inout = VM.GOALCOME;
		e.money = "-120";
		e.currency = g.currency;
		e.goal = "Bike";
		e.date = VM.getCurrentDate();
		sm.insertNewHistory(e);

		// Clicking a row's llll view opens the same editor, filled with that goal.
		row(a, 0).findViewById(R.id.llll).performClick();
		editor = ShadowDialog.getLatestDialog();
		assertEquals("Bike", ((EditText) editor.findViewById(R.id.et_goalname)).getText().toString());
		type(editor, R.id.et_goalname, "Bicycle");
		type(editor, R.id.et_goalmoney, "450");
		File f = png(solid(40, 20, Color.RED), "red.png");
		pickPicture(a, editor, f);
		editor.findViewById(R.id.b_save).performClick();

		assertEquals(null, goal("Bike"));
		g = goal("Bicycle");
		assertEquals(450, Double.parseDouble(g.goalmoney), 0);
		assertEquals("2031-06-30", g.duedate);
		// The stored picture must equal the file's bytes exactly, so the editor keeps the picked
		// file as it is rather than decoding and re-encoding it.
		assertArrayEquals(Files.readAllBytes(f.toPath()), g.picture);
		assertEquals("[Bicycle -120]", goalRows().toString());
		assertEquals("Bicycle", text(row(a, 0), R.id.tv_goalname));
	}

	@Test
	public void editorRefusesAnEmptyNameAZeroAmountAndATakenName() {
		addGoal("Bike", "500", new byte[0]);
		GoalActivity a = start(0);
		a.findViewById(R.id.tv_addgoal).performClick();
		Dialog editor = ShadowDialog.getLatestDialog();

		type(editor, R.id.et_goalmoney, "100");
		editor.findViewById(R.id.b_save).performClick();
		assertEquals(a.getString(R.string.goal_newname), ShadowToast.getTextOfLatestToast());
		type(editor, R.id.et_goalname, "Trip");
		type(editor, R.id.et_goalmoney, "0");
		editor.findViewById(R.id.b_save).performClick();
		assertEquals(a.getString(R.string.zero), ShadowToast.getTextOfLatestToast());
		type(editor, R.id.et_goalname, "Bike");
		type(editor, R.id.et_goalmoney, "100");
		editor.findViewById(R.id.b_save).performClick();
		assertEquals(a.getString(R.string.thesame), ShadowToast.getTextOfLatestToast());

		assertTrue(editor.isShowing());
		sm.getGoalList(VM.current_cy.name);
		assertEquals(1, VM.goals.size());
	}

	@Test
	public void allocatingWithPercentKeysAndSumsSavesGoalRows() {
		addGoal("Bike", "500", new byte[0]);
		addGoal("Trip", "1000", new byte[0]);
		// 1000 is shared between the two goals; Bike is row 0 and Trip row 1.
		GoalActivity a = start(1000);
		View bike = row(a, 0), trip = row(a, 1);

		bike.findViewById(R.id.tv_allocate).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_caculator).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.b_save).getVisibility());
		// The 10 % key allocates 10 % of 1000, so Bike gets 100, the remainder shows 900 and the
		// allocated part shows 100 with "(10.00 %)".
		keys(a, R.id.btn10p);
		assertEquals("10.00 %", text(bike, R.id.tv_allocatepercent));
		assertEquals("100.00", text(a.getWindow().getDecorView(), R.id.tv_minus));
		assertEquals("(10.00 %)", text(a.getWindow().getDecorView(), R.id.tv_minuspercent));
		assertEquals("900.00", text(a.getWindow().getDecorView(), R.id.tv_sum));
		keys(a, R.id.btnEqualId);
		assertEquals(View.GONE, a.findViewById(R.id.ll_caculator).getVisibility());

		// 250+50: while the sum is half typed the calculator's first operand counts
		trip.findViewById(R.id.tv_allocate).performClick();
		keys(a, R.id.btnNum2Id, R.id.btnNum5Id, R.id.btnNum0Id, R.id.btnAddId);
		// With "250+" typed the sum reads 1000 - 100 - 250 = 650, the operand before the operator
		// already counting.
		assertEquals("650.00", a.tv_sum.getText().toString());
		keys(a, R.id.btnNum5Id, R.id.btnNum0Id, R.id.btnEqualId);
		assertEquals("300", text(trip, R.id.tv_allocate));
		// After "250+50=" Trip holds 300; allocated is 100 + 300 = 400 and the remainder 1000 -
		// 400 = 600, drawn green while it is not below zero.
		assertEquals("400.00", a.tv_minus.getText().toString());
		assertEquals("600.00", a.tv_sum.getText().toString());
		assertEquals(a.getResources().getColor(R.color.Green_Deep), a.tv_sum.getCurrentTextColor());

		// Saving finishes with changeFlag 1 and writes one negative GOALCOME row per goal in list
		// order, raising each goal's current money by its share.
		a.findViewById(R.id.b_save).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		assertEquals(1, Shadows.shadowOf(a).getResultIntent().getIntExtra("changeFlag", -1));
		assertEquals("[Bike -100.0, Trip -300.0]", goalRows().toString());
		assertEquals(100, Double.parseDouble(goal("Bike").currentmoney), 0);
		assertEquals(300, Double.parseDouble(goal("Trip").currentmoney), 0);
	}

	@Test
	public void overAllocationShowsARedRemainderAndNothingAllocatedSavesNothing() {
		addGoal("Bike", "500", new byte[0]);
		// Allocating 250 out of 200 leaves 200 - 250 = -50, which the test expects drawn in red.
		GoalActivity a = start(200);
		View bike = row(a, 0);
		bike.findViewById(R.id.tv_allocate).performClick();
		keys(a, R.id.btnNum2Id, R.id.btnNum5Id, R.id.btnNum0Id);
		assertEquals("-50.00", a.tv_sum.getText().toString());
		assertEquals(a.getResources().getColor(R.color.Red_Deep), a.tv_sum.getCurrentTextColor());

		// back closes the keypad, not the screen
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals(View.GONE, a.findViewById(R.id.ll_caculator).getVisibility());
		assertEquals("250", text(bike, R.id.tv_allocate));

		// an operator taken back leaves the amount as typed
		bike.findViewById(R.id.tv_allocate).performClick();
		keys(a, R.id.btnClearId, R.id.btnNum5Id, R.id.btnAddId, R.id.btnNum0Id, R.id.btnBackId, R.id.btnEqualId);
		assertEquals("5", text(bike, R.id.tv_allocate));

		bike.findViewById(R.id.tv_allocate).performClick();
		// Clearing and confirming leaves nothing allocated, so both summary rows hide and save
		// finishes with changeFlag 0, writing no rows.
		keys(a, R.id.btnClearId, R.id.btnEqualId);
		assertEquals(View.GONE, a.rl_minus.getVisibility());
		assertEquals(View.GONE, a.rl_sum.getVisibility());
		a.findViewById(R.id.b_save).performClick();
		assertTrue(a.isFinishing());
		assertEquals(0, Shadows.shadowOf(a).getResultIntent().getIntExtra("changeFlag", -1));
		assertTrue(goalRows().isEmpty());
		assertEquals("0", goal("Bike").currentmoney);
	}

	Activity viewer(Goal g) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WidgetPictureViewer.class);
		i.putExtra("goal", g);
		// The goal travels in the intent extra "goal", which the viewer reads when it is built.
		Activity v = Robolectric.buildActivity(WidgetPictureViewer.class, i).setup().get();
		ShadowLooper.idleMainLooper();
		return v;
	}

	/**
	 * Renders the view at its laid-out size; Bitmap.createBitmap throws when the view has a width
	 * or height of 0, so the view must be laid out first.
	 */
	static Bitmap draw(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void pictureViewerShowsTheGoalsPictureAndItsAllocateOpensGoalActivity() throws Exception {
		File f = png(solid(40, 20, Color.RED), "red.png");
		// The goal's picture is a 40 by 20 red PNG, and the 750 income row gives the amount the
		// viewer shows as profit.
		addGoal("Bike", "500", Files.readAllBytes(f.toPath()));
		Expense e = new Expense();
		e.inout = VM.INCOME;
		e.money = "750";
		e.currency = VM.current_cy.name;
		e.date = VM.getCurrentDate();
		sm.insertNewHistory(e);

		Activity v = viewer(goal("Bike"));
		Bitmap shown = draw(v.findViewById(R.id.miv_picture));
		// The centre pixel must be red and a pixel one row from the top transparent (0), so the
		// 2:1 picture does not cover the whole view.
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		assertEquals(0, shown.getPixel(shown.getWidth() / 2, 1));
		assertEquals(v.getString(R.string.profit) + " 750.00", text(v.getWindow().getDecorView(), R.id.tv_amount));

		v.findViewById(R.id.tv_allocate).performClick();
		Intent next = null;
		// The start of GoalActivity is not seen right after the click, so the loop sleeps and
		// idles the main looper, up to 100 times 50 ms, until a started intent appears.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			next = Shadows.shadowOf(v).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(GoalActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(VM.FROMWIDGETPICTUREVIEWERACTIVITY, next.getIntExtra("comefrom", 0));

		// GoalActivity is built from the viewer's own intent and must offer the same 750 for
		// allocation.
		GoalActivity a = Robolectric.buildActivity(GoalActivity.class, next).setup().get();
		assertEquals("750.00", a.tv_money.getText().toString());
		assertEquals("Bike", text(row(a, 0), R.id.tv_goalname));
	}

	@Test
	public void pictureViewerWithoutAPictureDrawsNothing() {
		addGoal("Bike", "500", new byte[0]);
		Activity v = viewer(goal("Bike"));
		Bitmap shown = draw(v.findViewById(R.id.miv_picture));
		assertEquals(0, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	/** Two reached goals on the goals page: take back from one (not more than it holds), delete the other. */
	@Test
	public void goalsPageTakesBackAndDeletesReachedGoals() throws Exception {
		MainActivity ma = MainActivityTest.start();
		for (String name : new String[] { "Bike", "Trip" }) {
			addGoal(name, "100", new byte[0]);
			Expense e = CoreTest.record(VM.GOALCOME, "-100", VM.getCurrentDate());
			e.goal = name;
			sm.insertNewHistory(e);
			sm.updateGoal(new Goal(name, "100", "0", "", VM.current_cy.name, new byte[0], 0, ""),
					new Goal(name, "100", "100", "", VM.current_cy.name, new byte[0], 1, ""));
		}
		// Bike also holds 50 dated tomorrow, which the page leaves out until then
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DATE, 1);
		Expense later = CoreTest.record(VM.GOALCOME, "-50", VM.getDateString(tomorrow));
		later.goal = "Bike";
		sm.insertNewHistory(later);
		sm.updateGoal(goal("Bike"), new Goal("Bike", "100", "150", "", VM.current_cy.name, new byte[0], 1, ""));
		// Clicking the tab and then refreshPage(3) makes the goals page load the two goals before
		// its list is read.
		ma.tabs[3].performClick();
		ma.refreshPage(3);
		ListView lv = ma.f3.lv_goals;
		assertEquals(2, lv.getAdapter().getCount());
		View bike = lv.getAdapter().getView(0, null, lv);
		assertEquals("Bike", ((TextView) bike.findViewById(R.id.tv_goalname)).getText().toString());

		// Taking back 150 is refused as too much, so only the 100 that counts today can be taken
		// back, not the 150 Bike's current money shows.
		bike.findViewById(R.id.lll).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_takeback).performClick();
		for (int k : new int[] { R.id.btnNum1Id, R.id.btnNum5Id, R.id.btnNum0Id, R.id.btnEqualId })
			d.findViewById(k).performClick();
		d.findViewById(R.id.b_save).performClick();
		assertEquals(ma.getString(R.string.goal_takebacktoomuch), ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.et_money).performClick();
		for (int k : new int[] { R.id.btnClearId, R.id.btnNum3Id, R.id.btnNum0Id, R.id.btnEqualId })
			d.findViewById(k).performClick();
		d.findViewById(R.id.b_save).performClick();
		// Taking back 30 leaves Bike at 150 - 30 = 120; the balance up to today is -100 - 100 + 30
		// = -170, the -50 dated tomorrow left out.
		waitFor(sm, "Bike", "120.0");
		assertEquals(-170, ma.sm.getSUMofExpenseWithAccountToToday(VM.current_cy.name, 0), 0.001);

		View trip = lv.getAdapter().getView(1, null, lv);
		// Deleting Trip runs while the test waits; the loop idles up to 200 times 50 ms until the
		// goals page holds one goal.
		trip.findViewById(R.id.lll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_takebackdelete).performClick();
		for (int i = 0; i < 200 && VM.goalsf3.size() != 1; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, VM.goalsf3.size());
		assertEquals("Bike", VM.goalsf3.get(0).name);
	}

	/**
	 * Polls up to 200 times, reloading the goals each time; currentmoney is compared as text, so
	 * "120.0" does not match "120"; throws AssertionError after the last try.
	 */
	static void waitFor(SM sm, String goal, String money) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			sm.getGoalList(VM.current_cy.name);
			for (Goal g : VM.goals)
				if (g.name.equals(goal) && g.currentmoney.equals(money))
					return;
			Thread.sleep(50);
		}
		throw new AssertionError(goal + " never reached " + money);
	}

	@Test
	public void aGoalsPictureOpensFullSizeFromTheGoalsPage() throws Exception {
		MainActivity ma = MainActivityTest.start();
		// A blank 40 by 30 PNG is enough: the test checks only that clicking the row's picture
		// shows a dialog.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		addGoal("House", "1000", out.toByteArray());
		ma.refreshPage(3);
		View row = ma.f3.lv_goals.getAdapter().getView(0, null, ma.f3.lv_goals);
		row.findViewById(R.id.iv_picture).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
	}
}
