/*
 * Robolectric tests that drive the settings activities through their widgets and dialogs. For each
 * choice they check the value written to the preferences file named by VM.G_SETTING, the matching
 * static field on VM, and what the screen then shows. Robolectric gives each test a fresh
 * application and so empty preferences, but VM's static fields carry over between tests, which is
 * why resetSharedState restores them first. The helpers pump the main looper so selections reach
 * their listeners, read the changeFlag extra that screens return on back, and click dialog rows or
 * type passwords. Dialogs come from ShadowDialog.getLatestDialog, so each is fetched right after
 * the click that opens it.
 */
package com.example.expensemanager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The settings screens: display, others, theme, lock and pro. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Runs before every test; without it a value changed by one test, such as VM.currentpage set
	 * to 3, would leak into the next.
	 */
	@Before
	public void resetSharedState() {
		VM.language = "en";
		VM.language_index = -1;
		VM.ui_orientation = VM.ORIENTATION_APPSTART;
		VM.currentpage = 1;
		VM.accountorder = 0;
		VM.ui_statistics_listorder = "012";
		VM.statisticsposition = 1;
		VM.statisticspremonthbarchart = false;
		VM.budgetshowcost = 1;
		VM.budgetshowremain = 1;
		VM.historyshowige = 1;
		VM.historyrecordorder = 0;
		VM.showStatisticDate = true;
		VM.current_theme = 0;
		VM.current_themecontent = 0;
		VM.isPattern = 1;
		VM.datetype = 0;
	}

	/**
	 * Any key found here was written during the current test, because the file starts empty in
	 * each test.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
	}

	/** Lets posted work and the next layout pass run, so list selections reach their listeners. */
	static void settle() {
		// Runs tasks already queued, then advances the clock 100 ms so delayed posts and the next
		// layout also run.
		ShadowLooper.idleMainLooper();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * RESULT_OK is asserted first; a missing extra yields -1, which fails the tests that expect 1.
	 */
	static int changeFlag(Activity a) {
		Intent result = Shadows.shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		return result.getIntExtra("changeFlag", -1);
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getChildAt counts laid-out rows from the top, so the list must have had a layout pass
	 * (callers settle first) and must not be scrolled; the position is also passed as the row id.
	 */
	static void clickListItem(Dialog d, int position) {
		ListView lv = (ListView) d.findViewById(R.id.lv_filter);
		lv.performItemClick(lv.getChildAt(position), position, position);
	}

	/** Types into the password dialog's field and taps the image that follows it. */
	static void enter(Dialog d, int field, String pwd, int button) {
		((EditText) d.findViewById(field)).setText(pwd);
		// The text is set before the click so it is in the field when the click listener runs.
		d.findViewById(button).performClick();
	}

	@Test
	public void displayStartPageAndAccountOrderAreSaved() {
		UIActivity a = Robolectric.buildActivity(UIActivity.class).setup().get();
		// Lets the spinners' first selection callbacks run before the test changes them.
		settle();
		AdapterView<?> mainpage = (AdapterView<?>) a.findViewById(R.id.sp_mainpage);
		assertEquals(1, mainpage.getSelectedItemPosition());
		mainpage.setSelection(3);
		AdapterView<?> account = (AdapterView<?>) a.findViewById(R.id.sp_account);
		account.setSelection(2);
		// The new selections reach their listeners only after this settle, so every assertion must
		// come after it.
		settle();

		assertEquals(3, prefs().getInt(VM.S_SETTING_UI_STARTPAGE, -1));
		assertEquals(3, VM.currentpage);
		assertEquals(2, prefs().getInt(VM.S_AccountOrder, -1));
		assertEquals(2, VM.accountorder);
		// Back press sets the result that changeFlag() reads.
		a.onBackPressed();
		assertEquals(1, changeFlag(a));
	}

	@Test
	public void displayStatisticsOrderAndPositionAreSaved() {
		UIActivity a = Robolectric.buildActivity(UIActivity.class).setup().get();
		assertEquals(a.getString(R.string.category), text(a, R.id.tv_listorder1));
		assertEquals(View.GONE, a.findViewById(R.id.rl_pre_center).getVisibility());

		a.findViewById(R.id.ll_statistics_listorder).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// With the default order "012" the first label is category; after "102" the first is type
		// and the third goal, so digit 0 means category, 1 type and 2 goal.
		d.findViewById(R.id.ll_102).performClick();
		assertFalse(d.isShowing());
		assertEquals("102", prefs().getString(VM.S_UI_STATISTICS_LISTORDER, ""));
		assertEquals("102", VM.ui_statistics_listorder);
		assertEquals(a.getString(R.string.type), text(a, R.id.tv_listorder1));
		assertEquals(a.getString(R.string.goal), text(a, R.id.tv_listorder3));

		// Position 0 shows the left panel and hides the centre one; the reset value 1 corresponds
		// to centre.
		a.findViewById(R.id.r_left).performClick();
		assertEquals(0, prefs().getInt(VM.S_STATISTICSPOSITION, -1));
		assertEquals(0, VM.statisticsposition);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_left).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_center).getVisibility());

		// last month's bar shows under the chosen place, with the trial mark of the lite version
		a.findViewById(R.id.cb_pre).performClick();
		// The default false makes the check fail if the key was never written.
		assertTrue(prefs().getBoolean(VM.S_STATISTICSPREMONTHBARCHART, false));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_pre_left).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_pre_pro).getVisibility());
		a.onBackPressed();
		assertEquals(1, changeFlag(a));
	}

	@Test
	public void displayBudgetAndHistoryOrderAreSaved() {
		UIActivity a = Robolectric.buildActivity(UIActivity.class).setup().get();
		// With both budget flags at 1 the remaining text carries a bracketed part; cb_cost drives
		// budgetshowcost and cb_average drives budgetshowremain, and once the latter is 0 only
		// "540" is left.
		assertEquals("540(60)", text(a, R.id.tv_remain));
		a.findViewById(R.id.cb_cost).performClick();
		a.findViewById(R.id.cb_average).performClick();
		assertEquals(0, prefs().getInt(VM.S_BUDGETSHOWCOST, -1));
		assertEquals(0, VM.budgetshowcost);
		assertEquals(View.GONE, a.findViewById(R.id.tv_cost).getVisibility());
		assertEquals(0, prefs().getInt(VM.S_BUDGETSHOWREMAIN, -1));
		assertEquals(0, VM.budgetshowremain);
		assertEquals("540", text(a, R.id.tv_remain));

		assertEquals(a.getString(R.string.ui_history_insertdatetime), text(a, R.id.tv_sortby));
		a.findViewById(R.id.ll_sortby).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The sort dialog's list needs a layout pass before clickListItem can find row 1.
		settle();
		clickListItem(d, 1);
		assertFalse(d.isShowing());
		assertEquals(1, prefs().getInt(VM.S_HISTORYRECOREDORDER, -1));
		// Row 1 is stored as 1, which equals VM.ORDERBY_CATEGORY.
		assertEquals(VM.ORDERBY_CATEGORY, VM.historyrecordorder);
		assertEquals(a.getString(R.string.category), text(a, R.id.tv_sortby));
	}

	@Test
	public void othersLanguageChangeSavesTheCodeAndRestartsTheScreen() {
		OthersActivity a = Robolectric.buildActivity(OthersActivity.class).setup().get();
		settle();
		// Nothing is started before the change, so the intent read later comes from the language
		// selection.
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());
		((AdapterView<?>) a.findViewById(R.id.sp_language)).setSelection(1);
		settle();

		assertEquals(VM.languagecode[1], prefs().getString(VM.S_LANGUAGE, ""));
		assertEquals(VM.languagecode[1], VM.language);
		assertTrue(a.isFinishing());
		Intent restart = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(OthersActivity.class.getName(), restart.getComponent().getClassName());
		// The restarted screen receives restart=1 in its intent.
		assertEquals(1, restart.getIntExtra("restart", 0));
	}

	@Test
	public void othersOrientationAndStatisticsDateAreSaved() {
		OthersActivity a = Robolectric.buildActivity(OthersActivity.class).setup().get();
		assertEquals(a.getString(R.string.ui_orientation_app), text(a, R.id.tv_orientation));
		a.findViewById(R.id.ll_orientation).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		settle();
		// Row 3 stores 3, shows the landscape label and requests landscape orientation.
		clickListItem(d, 3);
		assertEquals(3, prefs().getInt(VM.S_UI_ORIENTATION, -1));
		assertEquals(3, VM.ui_orientation);
		assertEquals(a.getString(R.string.ui_orientation_landscape), text(a, R.id.tv_orientation));
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

		a.findViewById(R.id.cb_statistic_showdate).performClick();
		// The default true makes the check fail if the key was never written.
		assertFalse(prefs().getBoolean(VM.S_UISSHOWSTATISTICDATE, true));
		assertFalse(VM.showStatisticDate);
		a.onBackPressed();
		assertEquals(1, changeFlag(a));
	}

	@Test
	public void othersDateFormatAndReminderAreSaved() {
		OthersActivity a = Robolectric.buildActivity(OthersActivity.class).setup().get();
		settle();
		// The expected text comes from VM.DateFormatV2 with the current date, not from a literal,
		// so it does not depend on the day the test runs.
		assertEquals(VM.DateFormatV2(a, java.util.Calendar.getInstance(), true), text(a, R.id.tv_dateformat));
		a.findViewById(R.id.rl_dateformat).performClick();
		// The format choices are expanded first; tv_custom then opens the dialog read below.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_dateformat).getVisibility());
		a.findViewById(R.id.tv_custom).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.radio2).performClick();
		d.findViewById(R.id.b_save).performClick();
		assertFalse(d.isShowing());
		// radio2 is saved as date type 2.
		assertEquals(2, prefs().getInt(VM.S_DATETYPE, -1));
		assertEquals(VM.DateFormatV2(a, java.util.Calendar.getInstance(), true), text(a, R.id.tv_dateformat));

		android.widget.Switch reminder = (android.widget.Switch) a.findViewById(R.id.sw_notifier);
		// With empty preferences the reminder switch starts on.
		assertTrue(reminder.isChecked());
		reminder.setChecked(false);
		assertFalse(prefs().getBoolean(VM.S_REMENDAR, true));
		a.onBackPressed();
		assertEquals(1, changeFlag(a));
	}

	@Test
	public void othersPasswordIsSetAndRemoved() {
		OthersActivity a = Robolectric.buildActivity(OthersActivity.class).setup().get();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_unlock).getVisibility());
		a.findViewById(R.id.tv_lock).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Setting a lock takes two steps in one dialog: iv_next accepts the first entry, iv_unlock
		// the repeat.
		enter(d, R.id.et_unlock, "4321", R.id.iv_next);
		enter(d, R.id.et_verify, "4321", R.id.iv_unlock);
		assertEquals("4321", prefs().getString(VM.S_LOCK, ""));
		assertEquals(a.getString(R.string.menu_clock), text(a, R.id.tv_lock));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_unlock).getVisibility());

		a.findViewById(R.id.tv_unlock).performClick();
		// Removing the lock opens a new dialog, so it is fetched again.
		enter(ShadowDialog.getLatestDialog(), R.id.et_unlock, "4321", R.id.iv_unlock);
		// The default "x" proves the key now holds an empty string rather than being absent.
		assertEquals("", prefs().getString(VM.S_LOCK, "x"));
		assertEquals(a.getString(R.string.hint_dlock), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lockPasswordMustBeRepeatedExactly() {
		LockActivity a = Robolectric.buildActivity(LockActivity.class).setup().get();
		assertEquals(a.getString(R.string.menu_slock), text(a, R.id.tv_lock));
		// With no lock stored, the unlock label does not take clicks.
		assertFalse(a.findViewById(R.id.tv_unlock).isClickable());
		a.findViewById(R.id.tv_lock).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		enter(d, R.id.et_unlock, "1234", R.id.iv_next);
		assertEquals(View.VISIBLE, d.findViewById(R.id.et_verify).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.et_unlock).getVisibility());

		// A wrong repeat shows a failure toast, saves nothing and keeps the dialog open, so the
		// same dialog is used again below.
		enter(d, R.id.et_verify, "1243", R.id.iv_unlock);
		assertEquals(a.getString(R.string.hint_vpassword_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString(VM.S_LOCK, ""));
		assertTrue(d.isShowing());

		enter(d, R.id.et_verify, "1234", R.id.iv_unlock);
		assertEquals(a.getString(R.string.hint_vpassword), ShadowToast.getTextOfLatestToast());
		assertEquals("1234", prefs().getString(VM.S_LOCK, ""));
		assertFalse(d.isShowing());
		assertEquals(a.getString(R.string.menu_clock), text(a, R.id.tv_lock));
	}

	@Test
	public void lockIsRemovedOnlyWithTheRightPassword() {
		// commit() writes synchronously, so the activity built next sees a lock of "1234".
		prefs().edit().putString(VM.S_LOCK, "1234").commit();
		LockActivity a = Robolectric.buildActivity(LockActivity.class).setup().get();
		a.findViewById(R.id.tv_unlock).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// A wrong password leaves the stored lock unchanged.
		enter(d, R.id.et_unlock, "9999", R.id.iv_unlock);
		assertEquals(a.getString(R.string.hint_vpassword_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("1234", prefs().getString(VM.S_LOCK, ""));

		enter(d, R.id.et_unlock, "1234", R.id.iv_unlock);
		assertEquals(a.getString(R.string.hint_dlock), ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString(VM.S_LOCK, "x"));
		assertEquals(a.getString(R.string.menu_slock), text(a, R.id.tv_lock));
	}

	@Test
	public void themePatternIsSavedAndReturnsChangeFlag() {
		ThemeActivity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		settle();
		((AdapterView<?>) a.findViewById(R.id.gt)).setSelection(1);
		((AdapterView<?>) a.findViewById(R.id.gc)).setSelection(1);
		settle();
		// Pattern 1 on both grids can be saved directly.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_save).getVisibility());
		a.findViewById(R.id.tv_save).performClick();

		assertEquals(1, prefs().getInt(VM.S_THEME, -1));
		assertEquals(1, prefs().getInt(VM.S_THEMECONTENT, -1));
		assertEquals(1, prefs().getInt(VM.S_ISPATTERN, -1));
		assertEquals(1, VM.current_theme);
		assertTrue(a.isFinishing());
		// The result is read while the activity is finishing.
		assertEquals(1, changeFlag(a));
	}

	@Test
	public void themeLiteKeepsLaterPatternsAndOwnColoursBehindTheSerial() {
		ThemeActivity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		settle();
		((AdapterView<?>) a.findViewById(R.id.gt)).setSelection(2);
		settle();
		// Pattern 2 hides the save label and offers the upgrade link instead.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_proget).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_save).getVisibility());
		// performClick still reaches the listener of a hidden view, so this confirms that nothing
		// is saved even then.
		a.findViewById(R.id.tv_save).performClick();
		assertFalse(prefs().contains(VM.S_THEME));

		((AdapterView<?>) a.findViewById(R.id.gt)).setSelection(0);
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_save).getVisibility());
		// radio1 opens the own-colour panel, which also hides the save label.
		a.findViewById(R.id.radio1).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_tt).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_save).getVisibility());
		a.findViewById(R.id.tv_save).performClick();
		assertFalse(prefs().contains(VM.S_ISPATTERN));
		assertFalse(prefs().contains(VM.S_TTR));
		// The refused save leaves the screen open.
		assertFalse(a.isFinishing());

		// The upgrade link starts ProActivity.
		a.findViewById(R.id.tv_proget).performClick();
		assertEquals(ProActivity.class.getName(),
				Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void proScreenShowsItsTextAndOpensTheStore() {
		ProActivity a = Robolectric.buildActivity(ProActivity.class).setup().get();
		// The shadow keeps the data last passed to loadDataWithBaseURL.
		String html = Shadows.shadowOf((android.webkit.WebView) a.findViewById(R.id.wv_pro))
				.getLastLoadDataWithBaseURL().data;
		assertEquals(a.getString(R.string.pro_setnece), html);
		assertTrue(text(a, R.id.tv_proget).length() > 0);

		// rl1 starts an ACTION_VIEW intent whose market URI is built from the id_rate string.
		a.findViewById(R.id.rl1).performClick();
		Intent market = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + a.getString(R.string.id_rate), market.getDataString());
	}
}
