/*
 * Holds the app's static state: record, account, budget and chart codes, the preference keys and
 * the settings read from the "setting" store, the lists other screens fill and read, and helpers.
 * Because every field is static, a value written by one screen or widget is seen by all of them.
 * The constructor copies the saved settings into these fields and then calls DateFormatV2 with
 * load set, which also loads the date-format pieces. All date text uses "yyyy-MM-dd". The card
 * helpers build on each other in order: getCARDStartDate, then getBillingPayDate, then
 * getCradPayDate.
 */
package com.example.expensemanager2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.LruCache;
import android.view.View;

import com.uieasier.cashflow.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared state: constants, settings mirrored from G_SETTING, the lists SM fills and the
 * pages read, and small helpers used by every screen and widget.
 */
public class VM {

	// record directions (the incomeoutcome column); INCOME and OUTCOME are also array indices
	public static final int INCOME = 0;
	/**
	 * Two-slot tables such as categories, categories_history, S_CATEGORY, S_TYPE, types, piecolor,
	 * pietextcolor and transferinout take only INCOME or OUTCOME as an index; GOALCOME and the
	 * higher codes are out of their range.
	 */
	public static final int OUTCOME = 1;
	public static final int GOALCOME = 2;
	public static final int TRANSFER = 3;
	public static final int FAKEACCOUNT = 4;

	public static final int ONCE = 0;
	public static final int ENDBYTIMES = 0;
	// reserved category codes, shown as R.string.c_others and R.string.c_transferfee
	public static final String CATEGORY_OTHERS = "@others";
	public static final String CATEGORY_TRANSFERFEE = "@transferfee";

	// accounts; the types index atypespic and atypespic_gray
	public static final int ACCOUNTTYPE_GENERAL = 0;
	public static final int ACCOUNTTYPE_BANK = 1;
	public static final int ACCOUNTTYPE_CARD = 2;
	public static final int ACCOUNTPAYTYPE_NOW = 0;
	public static final int ACCOUNT_HIDE = 0;
	public static final int ACCOUNT_SHOW = 1;
	public static final int ACCOUNT_ALL = 2;
	public static final int ACCOUNT_PHYSICAL = 3;
	public static final int ACCOUNT_VIRTUAL = 4;

	// budget repeat types, in the order of the repeat labels
	public static final int BUDGETYEARLY = 0;
	public static final int BUDGETMONTHLY = 1;
	public static final int BUDGETWEEKLY = 2;
	public static final int BUDGETGAP = 4;

	// chart states
	public static final int BALANCE = 0;
	public static final int BALANCENOGOALS = 1;
	/**
	 * S_CHART stores one of these codes. The overview chart toggle switches between BALANCE or
	 * BALANCENOGOALS and RATE, and it keeps the balance variant under S_CHART_BALANCETYPE.
	 */
	public static final int RATE = 2;
	public static final int STATIC = 3;
	public static final int MONTHSTATIC = 4;
	public static final int ACCOUNTBALANCE = 5;
	public static final int ACCOUNTRATE = 6;
	// point types, also indices into growthrates
	public static final int RATEDAY = 0;
	public static final int RATEMONTH = 1;
	public static final int RATEYEAR = 2;
	public static final int STATICDATE_YEAR = 0;
	public static final int STATICDATE_MONTH = 1;
	public static final int statistic_category = 0;
	public static final int statistic_type = 1;
	public static final int INITPOSITION = 0;
	public static final int COMPUTEPAYDATE = 1;

	public static final int ORDERBYCATEGORYFREQUENCY = 0;
	public static final int ORDERBYCATEGORYNAME = 1;
	public static final int ORDERBY_CATEGORY = 1;

	public static final int PICTUREWITH_HISTORY = 0;
	public static final int PICTUREWITH_GOAL = 1;
	public static final int PICTUREWITH_GOALALLOCATE = 2;
	public static final int PICTUREWITH_GOALWIDGET = 3;
	public static final int PICTUREMAXSIZE = 1024 * 1024;

	public static final String TEMPDIR = "temp";
	public static final String BACKUPDIR = "backup";
	public static final String AUTOBACKUP_SD_PRE = "autobackup_";
	public static final int AUTOBACKUP_SD_ON = 1;
	public static int setting_db_autobackup_sd_total = 7;
	public static final String UPDATE_FORM_APP = "com.uieasier.cashflow.UPDATE_FORM_APP";
	public static final String QUICKINPUT = "quickinput";
	public static final int QUICK_INPUT = 1;
	public static final int QUICK_GOAL = 2;
	public static final int FROMWIDGETPICTUREVIEWERACTIVITY = 11;
	public static final int GOALMODE_BALANCE = 0;
	public static int decimalpointmax = 2;
	public static int static_percentbar_width = 200;

	// preferences
	public static final String G_SETTING = "setting";
	public static final String S_LANGUAGE = "S_LANGUAGE";
	public static final String S_CURRENCY = "S_CURRENCY";
	public static final String S_LOCK = "S_LOCK";
	public static final String S_THEME = "S_THEME";
	public static final String S_THEMECONTENT = "S_THEMECONTENT";
	public static final String S_ISPATTERN = "S_ISPATTERN";
	/**
	 * The red, green and blue parts of the title colour, each 0 to 255; the constructor packs them
	 * into TTcolor.
	 */
	public static final String S_TTR = "S_TTR", S_TTG = "S_TTG", S_TTB = "S_TTB";
	/**
	 * The same three parts for the content colour, packed into TCcolor.
	 */
	public static final String S_TCR = "S_TCR", S_TCG = "S_TCG", S_TCB = "S_TCB";
	public static final String S_UI_ORIENTATION = "S_UI_ORIENTATION";
	public static final String S_UI_GENERAL_MONTHSTART = "S_UI_GENERAL_MONTHSTART";
	public static final String S_UI_GENERAL_YEARSTART = "S_UI_GENERAL_YEARSTART";
	public static final String S_UI_GENERAL_WEEKSTART = "S_UI_GENERAL_WEEKSTART";
	public static final String S_SETTING_UI_STARTPAGE = "S_SETTING_UI_STARTPAGE";
	public static final String S_UI_STATISTICS_LISTORDER = "S_UI_STATISTICS_LISTORDER";
	public static final String S_UISSHOWSTATISTICDATE = "S_UISSHOWSTATISTICDATE";
	public static final String S_STATISTICSPOSITION = "S_STATISTICSPOSITION";
	public static final String S_STATISTICSPREMONTHBARCHART = "S_STATISTICSPREMONTHBARCHART";
	public static final String S_BUDGETSHOWCOST = "S_BUDGETSHOWCOST";
	public static final String S_BUDGETSHOWREMAIN = "S_BUDGETSHOWREMAIN";
	public static final String S_HISTORYSHOWIGE = "S_HISTORYSHOWIGE";
	public static final String S_HISTORYRECOREDORDER = "S_HISTORYRECOREDORDER";
	public static final String S_HISTORYMODE = "S_HISTORYMODE";
	public static final String S_REMENDAR = "S_REMENDAR";
	public static final String S_REMENDARDAYS = "S_REMENDARDAYS";
	public static final String S_CATEGORYORDER = "S_CATEGORYORDER";
	public static final String S_AccountOrder = "S_AccountOrder";
	public static final String S_CHART = "S_CHART";
	public static final String S_CHART_BALANCETYPE = "S_CHART_BALANCETYPE";
	public static final String S_DATETYPE = "S_DATETYPE";
	/**
	 * DateFormatV2 reads these keys into dy, dm, dd, dw, da, db and dc, in that order.
	 */
	public static final String S_Y = "S_Y", S_M = "S_M", S_D = "S_D", S_W = "S_W", S_A = "S_A", S_B = "S_B", S_C = "S_C";
	public static final String S_Account = "S_Account_";
	/**
	 * Indexed by INCOME or OUTCOME, so each direction has its own key.
	 */
	public static final String[] S_CATEGORY = { "S_CATEGORY_IN", "S_CATEGORY_OUT" };
	public static final String[] S_TYPE = { "S_TYPE_IN", "S_TYPE_OUT" };
	public static final String S_COUNT = "S_COUNT";

	// settings mirrored from G_SETTING
	public static String language = "-1";
	public static int language_index = -1;
	public static final int ORIENTATION_APPSTART = 0;
	/**
	 * Holds one of the codes setOrientation accepts: 0, 1, 2 or 3.
	 */
	public static int ui_orientation = ORIENTATION_APPSTART;
	public static int ui_newappstartorientation = ORIENTATION_APPSTART;
	/**
	 * The start-day choices in monthstartday stop at "28", a day that every month has.
	 */
	public static int ui_general_month_start = 1;
	public static int ui_general_year_start = 1;
	public static int ui_general_week_start = 1;
	public static int computemode1 = 0;
	/**
	 * Holds the balance chart variant, BALANCE or BALANCENOGOALS, that is restored when the chart
	 * leaves RATE. The constructor reloads it from S_CHART_BALANCETYPE.
	 */
	public static int balancecurrent = BALANCE;
	public static int currentpage = 1;
	/**
	 * Holds one digit per statistics section. The constructor turns this text into
	 * statistic_listorder, so it must be at least three characters long.
	 */
	public static String ui_statistics_listorder = "012";
	public static int[] statistic_listorder = { 0, 1, 2 };
	public static boolean showStatisticDate = true;
	public static int statisticsposition = 1;
	public static boolean statisticspremonthbarchart = false;
	public static int budgetshowcost = 1;
	public static int budgetshowremain = 1;
	public static int historyshowige = 1;
	public static int historyrecordorder = 0;
	public static int historymode = 0;
	public static int categoryorder = ORDERBYCATEGORYFREQUENCY;
	public static int accountorder = 0;
	/**
	 * The constructor rebuilds remendardays from this string each time it reloads the string, so
	 * the two stay in step.
	 */
	public static String remendardays_s = "1111111";
	public static char[] remendardays = remendardays_s.toCharArray();
	public static int datetype = 0;
	/**
	 * With these defaults and datetype 0, DateFormatV2 builds the pattern yyyy'/'MM'/'dd' 'EEE.
	 */
	public static String dy = "yyyy", dm = "MM", dd = "dd", dw = "EEE", da = "/", db = "/", dc = " ";
	public static int current_theme = 0;
	public static int current_themecontent = 0;
	public static int isPattern = 1;
	/**
	 * 0xFF90B600 is opaque red 144, green 182, blue 0, the same parts the constructor falls back
	 * to. TCcolor 0xFFF2F3E3 is likewise 242, 243, 227.
	 */
	public static int TTcolor = 0xFF90B600;
	public static int TCcolor = 0xFFF2F3E3;

	// resource tables
	public static final String[] monthstartday = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
			"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28" };
	public static final String[] yearstartmonth = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
	public static final int[] months = { R.string.january, R.string.february, R.string.march, R.string.april,
			R.string.may, R.string.june, R.string.july, R.string.august, R.string.september, R.string.october,
			R.string.november, R.string.december };
	/**
	 * Slot 0 is a placeholder, so Calendar.DAY_OF_WEEK values, from SUNDAY = 1 to SATURDAY = 7,
	 * index these tables directly.
	 */
	public static final int[] weeks = { 0, R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
			R.string.thursday, R.string.friday, R.string.saturday };
	public static final int[] weekss = { 0, R.string.sun, R.string.mon, R.string.tue, R.string.wed, R.string.thu,
			R.string.fri, R.string.sat };
	/**
	 * Lists the start-page choices in order; currentpage defaults to 1, the overview entry.
	 */
	public static final int[] pages = { R.string.page_accounts, R.string.page_overview, R.string.page_history,
			R.string.page_goals, R.string.page_statistics, R.string.page_pie };
	public static final int[] languages = { R.string.language_en, R.string.language_zh_tw };
	/**
	 * Runs parallel to languages. setLanguage splits a code such as "zh_TW" at '_' into a language
	 * and a country.
	 */
	public static final String[] languagecode = { "en", "zh_TW" };
	public static final int[] accountorders = { R.string.order_times, R.string.order_name, R.string.order_balance };
	/**
	 * Indexed first by INCOME or OUTCOME, then by one of five type slots.
	 */
	public static final int[][] types = {
			{ R.string.t_in0, R.string.t_in1, R.string.t_in2, R.string.t_in3, R.string.t_in4 },
			{ R.string.t_out0, R.string.t_out1, R.string.t_out2, R.string.t_out3, R.string.t_out4 } };
	public static final int[] transferinout = { R.string.transfer_in, R.string.transfer_out };
	/**
	 * Each direction has six pie slice colours, and pietextcolor gives one text colour per
	 * direction.
	 */
	public static final int[][] piecolor = {
			{ R.color.Pie_In0, R.color.Pie_In1, R.color.Pie_In2, R.color.Pie_In3, R.color.Pie_In4, R.color.Pie_In5 },
			{ R.color.Pie_Out0, R.color.Pie_Out1, R.color.Pie_Out2, R.color.Pie_Out3, R.color.Pie_Out4, R.color.Pie_Out5 } };
	public static final int[] pietextcolor = { R.color.Green_Deep, R.color.Red_Deep };
	public static final int[] atypespic = { R.drawable.atype_general, R.drawable.atype_bank, R.drawable.atype_card };
	/**
	 * All three account types map to the same grey drawable.
	 */
	public static final int[] atypespic_gray = { R.drawable.atype_gray, R.drawable.atype_gray, R.drawable.atype_gray };
	/**
	 * setBackground uses these tables, three themes each, only when isPattern is 1; the title
	 * index picks from Theme_TitleBar and the content index from Theme_Background.
	 */
	public static final int[] Theme_TitleBar = { R.drawable.theme_title0, R.drawable.theme_title1, R.drawable.theme_title2 };
	public static final int[] Theme_Background = { R.drawable.theme_bk0, R.drawable.theme_bk1, R.drawable.theme_bk2 };
	/**
	 * These are the choices for dy, dm, dw, da, db and dc, in that order; "MMM" and "EEEE" give
	 * words rather than digits.
	 */
	public static final String[] ys = { "yyyy", "yy" };
	public static final String[] ms = { "MM", "M", "MMM" };
	public static final String[] ws = { "EEE", "EEEE" };
	public static final String[] as = { "/", "-", "." };
	public static final String[] bs = { "/", "-", "." };
	public static final String[] cs = { " ", ", " };
	public static final String[] encodes = { "UTF-8", "Big5" };
	public static String encode = encodes[0];

	// lists filled by SM and copied by the pages
	public static List<Currency> currencies = new ArrayList<Currency>();
	public static String[] currencies_name = new String[0];
	public static Currency current_cy = new Currency();
	/**
	 * Starts as the very same object as current_cy, not a copy.
	 */
	public static Currency current_choice_cy = current_cy;
	public static List<Account> accounts = new ArrayList<Account>();
	public static String[] accounts_name = new String[0];
	public static List<Account> accountsall = new ArrayList<Account>();
	public static List<Account> accounts_cards = new ArrayList<Account>();
	public static List<AccountsListElement> accountslistelement = new ArrayList<AccountsListElement>();
	public static List<AccountsListElement> accountslistelementf0 = new ArrayList<AccountsListElement>();
	public static String accountdate = getCurrentDate();
	@SuppressWarnings("unchecked")
	public static List<Category>[] categories = new List[] { new ArrayList<Category>(), new ArrayList<Category>() };
	@SuppressWarnings("unchecked")
	public static List<Category>[] categories_history = new List[] { new ArrayList<Category>(), new ArrayList<Category>() };
	public static String[] categories_name = new String[0];
	public static Category current_cg;
	public static List<Goal> goals = new ArrayList<Goal>();
	public static List<Goal> goalsf3 = new ArrayList<Goal>();
	public static double[] newAllocationMoney = new double[0];
	public static double money_for_allocate = 0;
	public static int goalmode = GOALMODE_BALANCE;
	public static String goalaccounts = "";
	public static Information ifm = new Information();
	public static List<Budget> budgets = new ArrayList<Budget>();
	public static List<Budget> budgetsyear = new ArrayList<Budget>();
	public static List<Budget> budgetsmonth = new ArrayList<Budget>();
	public static List<Budget> budgetsweek = new ArrayList<Budget>();
	public static List<Budget> budgetsyearf3 = new ArrayList<Budget>();
	public static List<Budget> budgetsmonthf3 = new ArrayList<Budget>();
	public static List<Budget> budgetsweekf3 = new ArrayList<Budget>();
	public static List<MonthElement> monthlist = new ArrayList<MonthElement>();
	public static List<MonthElement> monthlistf2 = new ArrayList<MonthElement>();
	public static List<List<Expense>> elementlist = new ArrayList<List<Expense>>();
	public static List<Expense> expenses = new ArrayList<Expense>();
	public static List<Expense> expensesf2 = new ArrayList<Expense>();
	public static List<CalendarElement> calendarelement = new ArrayList<CalendarElement>();
	public static String[] alldate = new String[0];
	public static String historycd = "";
	public static String historyfcategory = "";
	public static String historyfaccount = "";
	public static String historyfeitg = "";
	public static String historyclickdate = "";
	public static String elvgroupPosition = "";
	/**
	 * Like accountdate and installdate, this is set once, when the class is first initialized.
	 */
	public static String current_date = getCurrentDate();
	// the "totalfuture" horizons: everything, up to the end of this year
	public static String[] datetocondition = { SM.date + " IS NOT NULL ",
			SM.date + "<='" + getCurrentDate().substring(0, 4) + "-12-31' " };
	/**
	 * Like datetocondition, but on SM.paydate. The year is taken from the date at class load, so a
	 * current year Y gives the condition paydate<='Y-12-31'.
	 */
	public static String[] datetocondition_paydate = { SM.paydate + " IS NOT NULL ",
			SM.paydate + "<='" + getCurrentDate().substring(0, 4) + "-12-31' " };
	/**
	 * Picks slot 0 (no limit) or slot 1 (to the end of the year) in the two datetocondition
	 * arrays.
	 */
	public static int datetoindex = 0;
	public static List<YM> year_yms = new ArrayList<YM>();
	public static List<YM> yms = new ArrayList<YM>();
	public static List<YM> ymsall = new ArrayList<YM>();
	public static int year_ymsindex = 0;
	public static int ymsindex = 0;
	public static List<Point> points = new ArrayList<Point>();
	/**
	 * Indexed by RATEDAY, RATEMONTH or RATEYEAR.
	 */
	public static RATE[] growthrates = { new RATE("day"), new RATE("month"), new RATE("year") };
	public static StaticInformation si = new StaticInformation();
	public static List<StaticItem> s_category = new ArrayList<StaticItem>();
	public static List<StaticItem> s_type = new ArrayList<StaticItem>();
	public static List<StaticItem> s_goal = new ArrayList<StaticItem>();
	public static StaticItem categoryincome1, categoryexpense1;
	public static List<List<StaticItem>> staticitems = new ArrayList<List<StaticItem>>();
	public static List<String> staticgroup = new ArrayList<String>();
	public static Expense transfer_expense_out, transfer_expense_in, transfer_fee;
	public static Account current_account, current_account_From, current_account_To;

	// UI state
	public static boolean caculator_show = false, caculator_embed = false, caculator_hadstarted = false,
			caculator_compeleted = false;
	public static boolean windowopen = false;
	public static int[] update = new int[6];
	public static final int updateSingle = 0;
	public static int[] VCHARTACCOUNT = new int[4];
	public static int[] VCHARTSTATISTIC = new int[2];
	public static Activity a;
	/**
	 * The capacity is in kilobytes: the maximum heap divided by 1024 and then by 8 gives one
	 * eighth of the heap. For example, a 256 MB heap gives 262144 KB / 8 = 32768 KB.
	 */
	public static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Counts each bitmap in kilobytes so that its size uses the same unit as the capacity.
			return bitmap.getByteCount() / 1024;
		}
	};

	// licence and trial
	public static final boolean isLiteVersion = true;
	public static Serial serial = new Serial();
	public static int count = 0;
	public static final int COUNTLIMIT = 10;
	public static String installdate = getCurrentDate();

	/**
	 * Loads the settings no screen loads for itself, so a widget or the main screen started in a
	 * fresh process sees the saved theme, periods and orders.
	 */
	public VM(Context context) {
		SharedPreferences s = context.getSharedPreferences(G_SETTING, Context.MODE_PRIVATE);
		// Each read falls back to the field's current value, so a key that was never saved keeps
		// the default, or whatever an earlier load set.
		language = s.getString(S_LANGUAGE, language);
		ui_orientation = s.getInt(S_UI_ORIENTATION, ui_orientation);
		ui_general_month_start = s.getInt(S_UI_GENERAL_MONTHSTART, ui_general_month_start);
		ui_general_year_start = s.getInt(S_UI_GENERAL_YEARSTART, ui_general_year_start);
		ui_general_week_start = s.getInt(S_UI_GENERAL_WEEKSTART, ui_general_week_start);
		current_theme = s.getInt(S_THEME, current_theme);
		current_themecontent = s.getInt(S_THEMECONTENT, current_theme);
		isPattern = s.getInt(S_ISPATTERN, isPattern);
		// Packs opaque ARGB from the stored parts; a shift binds tighter than |. With the defaults
		// 144, 182 and 0 this gives 0xFF90B600. A part above 255 would spill into the next colour.
		TTcolor = 0xFF000000 | s.getInt(S_TTR, 144) << 16 | s.getInt(S_TTG, 182) << 8 | s.getInt(S_TTB, 0);
		// With the defaults 242, 243 and 227 this gives 0xFFF2F3E3.
		TCcolor = 0xFF000000 | s.getInt(S_TCR, 242) << 16 | s.getInt(S_TCG, 243) << 8 | s.getInt(S_TCB, 227);
		currentpage = s.getInt(S_SETTING_UI_STARTPAGE, currentpage);
		ui_statistics_listorder = s.getString(S_UI_STATISTICS_LISTORDER, ui_statistics_listorder);
		// Turns each digit character into a number in place: "201" gives {2, 0, 1}. A saved string
		// shorter than three characters throws StringIndexOutOfBoundsException.
		for (int i = 0; i < 3; i++)
			statistic_listorder[i] = ui_statistics_listorder.charAt(i) - '0';
		showStatisticDate = s.getBoolean(S_UISSHOWSTATISTICDATE, showStatisticDate);
		statisticsposition = s.getInt(S_STATISTICSPOSITION, statisticsposition);
		statisticspremonthbarchart = s.getBoolean(S_STATISTICSPREMONTHBARCHART, statisticspremonthbarchart);
		budgetshowcost = s.getInt(S_BUDGETSHOWCOST, budgetshowcost);
		budgetshowremain = s.getInt(S_BUDGETSHOWREMAIN, budgetshowremain);
		historyshowige = s.getInt(S_HISTORYSHOWIGE, historyshowige);
		historyrecordorder = s.getInt(S_HISTORYRECOREDORDER, historyrecordorder);
		historymode = s.getInt(S_HISTORYMODE, historymode);
		categoryorder = s.getInt(S_CATEGORYORDER, categoryorder);
		accountorder = s.getInt(S_AccountOrder, accountorder);
		// Reads the same key the chart toggle writes when it switches to RATE.
		balancecurrent = s.getInt(S_CHART_BALANCETYPE, balancecurrent);
		remendardays_s = s.getString(S_REMENDARDAYS, remendardays_s);
		// remendardays is derived from the string, so it has to be rebuilt after every reload.
		remendardays = remendardays_s.toCharArray();
		// Called only for its side effect of loading the date-format fields; the formatted string
		// is thrown away.
		DateFormatV2(context, Calendar.getInstance(), true);
	}

	// dates: "yyyy-MM-dd" text, as stored

	public static String getCurrentDate() {
		// Uses the default time zone and the current moment.
		return getDateString(Calendar.getInstance());
	}

	/** Parses "yyyy-MM-dd" to local midnight. On a parse failure it returns the current date and time. */
	public static Calendar getCalendar(String yyyyMMdd) {
		Calendar c = Calendar.getInstance();
		try {
			// Locale.US keeps the parse free of locale-specific digits. SimpleDateFormat is
			// lenient by default, so a day past the end of a month rolls over into the next month.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(yyyyMMdd));
		} catch (Exception e) {
		}
		return c;
	}

	public static String getDateString(Calendar c) {
		// Each call creates its own SimpleDateFormat, so no formatter instance is shared between
		// calls or threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** Whole days a - b, truncated. */
	public static double getDuration(Calendar a, Calendar b) {
		// The long division truncates before the result becomes a double. A 36-hour gap gives 1.0
		// and a gap of minus 36 hours gives -1.0; a gap that crosses a 23-hour day counts that day
		// as 0.
		return (a.getTimeInMillis() - b.getTimeInMillis()) / 86400000;
	}

	/**
	 * The date in the user's format. With load set the format is read from G_SETTING first;
	 * without it the fields as last edited are used. Type 0 is year first, 1 month first, 2 day
	 * first; the weekday follows after dc.
	 */
	public static String DateFormatV2(Context context, Calendar c, boolean load) {
		// Loading is needed after the format is saved and before a caller relies on the fields;
		// passing false uses whatever is in memory.
		if (load) {
			SharedPreferences s = context.getSharedPreferences(G_SETTING, Context.MODE_PRIVATE);
			datetype = s.getInt(S_DATETYPE, datetype);
			dy = s.getString(S_Y, dy);
			dm = s.getString(S_M, dm);
			dd = s.getString(S_D, dd);
			dw = s.getString(S_W, dw);
			da = s.getString(S_A, da);
			db = s.getString(S_B, db);
			dc = s.getString(S_C, dc);
		}
		String p;
		// Each separator is wrapped in single quotes, so '/', '-', '.' and ', ' are printed as
		// literal text and not read as pattern letters.
		if (datetype == 1)
			p = dm + "'" + da + "'" + dd + "'" + db + "'" + dy;
		else if (datetype == 2)
			p = dd + "'" + da + "'" + dm + "'" + db + "'" + dy;
		else
			p = dy + "'" + da + "'" + dm + "'" + db + "'" + dd;
		// No locale is passed, so weekday names and "MMM" month names follow the device's default
		// locale.
		return new SimpleDateFormat(p + "'" + dc + "'" + dw).format(c.getTime());
	}

	// credit cards: startdate is the billing day and paydate the pay day, "0" for none

	/** Start of the statement period holding today: the latest date not after today on the billing day. */
	public static String getCARDStartDate(Account card, String today) {
		Calendar c = getCalendar(today);
		// A startdate of "0" gives today back. Text that is not a number throws
		// NumberFormatException.
		int day = Integer.parseInt(card.startdate);
		if (day < 1)
			return today;
		// Before the billing day the period started last month. With billing day 25, the 10th
		// gives the 25th of last month, and the 25th itself gives the 25th of this month.
		if (c.get(Calendar.DAY_OF_MONTH) < day)
			c.add(Calendar.MONTH, -1);
		// Clamps to the month's length, so billing day 31 in a 30-day month lands on the 30th.
		c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return getDateString(c);
	}

	/** The next billing date after today, the end (exclusive) of the current period. */
	public static String getBillingPayDate(String today, String billingDay) {
		// Builds a throwaway Account only to reuse getCARDStartDate.
		Account a = new Account();
		a.startdate = billingDay;
		Calendar c = getCalendar(getCARDStartDate(a, today));
		// Steps one month past the period start and clamps again. With billing day 15 and today
		// the 20th, the period starts on the 15th of this month and this returns the 15th of next
		// month.
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(billingDay), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return getDateString(c);
	}

	/** The day a record is paid: the first pay day after the billing date that closes its period. */
	public static String getCradPayDate(String recordDate, String billingDay, String payDay) {
		int pay = Integer.parseInt(payDay);
		// With either day set to "0", the record is paid on its own date.
		if (Integer.parseInt(billingDay) < 1 || pay < 1)
			return recordDate;
		// The billing date that closes the record's period.
		Calendar b = getCalendar(getBillingPayDate(recordDate, billingDay));
		Calendar c = (Calendar) b.clone();
		c.set(Calendar.DAY_OF_MONTH, Math.min(pay, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// The pay day must fall after the closing date; otherwise the next month's pay day is
		// used. With billing day 25 and pay day 10, a record on the 20th of March closes on the
		// 25th of March; the 10th of March is not after that, so the result is the 10th of April.
		if (!c.after(b)) {
			// Moving to day 1 before stepping means the month step starts from a day every month
			// has; the pay day is then clamped to the new month's length.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, 1);
			c.set(Calendar.DAY_OF_MONTH, Math.min(pay, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		return getDateString(c);
	}

	// money

	/** Rounded to point decimals with ',' grouping and '.' decimals, whatever the locale. */
	public static String formatMoneyDecimalPoint(double amount, int point) {
		// US symbols fix ',' as the grouping mark and '.' as the decimal mark; minimum and maximum
		// fraction digits of point always print exactly point decimals.
		DecimalFormat f = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
		f.setMinimumFractionDigits(point);
		f.setMaximumFractionDigits(point);
		// Double.toString gives the shortest decimal form, so 2.675 rounds half-up to 2.68 instead
		// of suffering the binary error of new BigDecimal(2.675). 1234.5 with point 2 gives
		// "1,234.50", and -2.5 with point 0 gives "-3". NaN or Infinity throws
		// NumberFormatException.
		return f.format(new BigDecimal(Double.toString(amount)).setScale(point, BigDecimal.ROUND_HALF_UP));
	}

	// lookups: an index, or -1

	public static int findCurrencyinCurrencyList(String name) {
		// Returns the first match, so a duplicate name resolves to the lowest index.
		for (int i = 0; i < currencies.size(); i++)
			if (currencies.get(i).name.equals(name))
				return i;
		return -1;
	}

	public static int findCategoryinCategoryList(String name, int inout) {
		// inout must be INCOME or OUTCOME, or the array access throws.
		for (int i = 0; i < categories[inout].size(); i++)
			if (categories[inout].get(i).name.equals(name))
				return i;
		return -1;
	}

	/**
	 * Matches on name alone and returns the first account with that name.
	 */
	public static int findAccountinAccountList(String name, boolean byname) {
		for (int i = 0; i < accounts.size(); i++)
			if (accounts.get(i).name.equals(name))
				return i;
		return -1;
	}

	public static int findAccountinAllAccountList(String name, String currency) {
		// Both the name and the currency must match, so two accounts with the same name in
		// different currencies stay distinct.
		for (int i = 0; i < accountsall.size(); i++)
			if (accountsall.get(i).name.equals(name) && accountsall.get(i).currency.equals(currency))
				return i;
		return -1;
	}

	public static void getcategories_name(int inout) {
		// Replaces the shared array with a fresh one holding only this direction's names.
		categories_name = new String[categories[inout].size()];
		for (int i = 0; i < categories_name.length; i++)
			categories_name[i] = categories[inout].get(i).name;
	}

	/** The range of VM.points over 0 .. size-1-position, as MyChart scales the overview chart. */
	public static ChartInformation findMaxDiffOfPoint(int position) {
		// position counts trailing points to leave out. With 10 points and position 3, indices 0
		// to 6 are scanned and the count is 7. With no points, or position at least the size, the
		// loop never runs and everything stays 0.
		int last = points.size() - 1 - position;
		double max = 0, min = 0, maxavg = 0, minavg = 0;
		for (int i = 0; i <= last; i++) {
			Point p = points.get(i);
			// Seeding from the first point lets a range that is entirely negative come out right,
			// instead of being capped at 0.
			if (i == 0 || p.value > max)
				max = p.value;
			if (i == 0 || p.value < min)
				min = p.value;
			// Outcome averages may be negative, so both averages are compared by size.
			double hi = Math.max(p.avg_income, Math.abs(p.avg_outcome));
			double lo = Math.min(p.avg_income, Math.abs(p.avg_outcome));
			if (i == 0 || hi > maxavg)
				maxavg = hi;
			if (i == 0 || lo < minavg)
				minavg = lo;
		}
		// With a single point the range is stretched to include 0, so a lone value of 500 gives
		// max 500 and min 0 rather than a span of zero.
		if (last == 0) {
			max = Math.max(max, 0);
			min = Math.min(min, 0);
		}
		ChartInformation ci = new ChartInformation(max, min, points.size() - position);
		ci.max_avg_ratevalue = maxavg;
		ci.min_avg_ratevalue = minavg;
		return ci;
	}

	/** The ISO 4217 code for a currency name, when the name is one; else the name itself. */
	public static String CurrencyInterNational(String currencyName) {
		try {
			// Trims and upper-cases the name, so " usd " gives "USD". An unknown code throws
			// IllegalArgumentException and the untrimmed input is returned instead; a null name
			// comes back as null.
			return java.util.Currency.getInstance(currencyName.trim().toUpperCase(Locale.US)).getCurrencyCode();
		} catch (Exception e) {
			return currencyName;
		}
	}

	// pictures

	public static void LrucacheClear() {
		if (mMemoryCache != null)
			mMemoryCache.evictAll();
	}

	public static Bitmap Bytes2Bimap(byte[] pic) {
		// Null or empty input gives null without calling the decoder; bytes the decoder cannot
		// read also give null.
		if (pic == null || pic.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(pic, 0, pic.length);
	}

	/** A thumbnail for the given use; an empty or unreadable picture gives a plain grey square. */
	public static Bitmap Bytes2Bimap(byte[] pic, int picturewith) {
		// History rows use a 96-pixel target size and every other use 160.
		int size = picturewith == PICTUREWITH_HISTORY ? 96 : 160;
		Bitmap b = null;
		if (pic != null && pic.length > 0) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// A bounds-only decode fills in outWidth and outHeight without allocating pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(pic, 0, pic.length, o);
			o.inSampleSize = 1;
			// Doubles the sample size while halving once more still keeps both sides at least
			// size. A 1000x800 picture with size 160 stops at 4 and decodes to 250x200. When the
			// bounds are unreadable, the loop stops at 1 and the later decode yields null.
			while (o.outWidth / (o.inSampleSize * 2) >= size && o.outHeight / (o.inSampleSize * 2) >= size)
				o.inSampleSize *= 2;
			o.inJustDecodeBounds = false;
			b = BitmapFactory.decodeByteArray(pic, 0, pic.length, o);
		}
		if (b == null) {
			// The fallback is a grey square of size by size pixels, so callers always get a
			// bitmap.
			b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFFBDBDBD);
		}
		return b;
	}

	public static Bitmap toGrayscale(Bitmap bmp) {
		// Draws the picture through a zero-saturation filter into a new bitmap; bmp itself is left
		// unchanged.
		Bitmap g = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Paint p = new Paint();
		p.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(g).drawBitmap(bmp, 0, 0, p);
		return g;
	}

	// theme, language, orientation

	public static void setBackground(Activity activity, View bk, ActionBar actionBar, int title, int content,
			int isPattern) {
		// The parameter isPattern hides the static field of the same name, so the caller's
		// argument decides between the theme drawables and the solid TTcolor and TCcolor.
		if (isPattern == 1) {
			actionBar.setBackgroundDrawable(activity.getResources().getDrawable(Theme_TitleBar[title]));
			bk.setBackgroundResource(Theme_Background[content]);
		} else {
			actionBar.setBackgroundDrawable(new ColorDrawable(TTcolor));
			bk.setBackgroundDrawable(new ColorDrawable(TCcolor));
		}
	}

	public static void setLanguage(Context context) {
		if (language.equals("-1"))
			return;
		String[] p = language.split("_");
		// Only the first two parts are used: "zh_TW" gives Locale("zh", "TW") and "en" gives
		// Locale("en").
		Locale l = p.length > 1 ? new Locale(p[0], p[1]) : new Locale(p[0]);
		Resources r = context.getResources();
		Configuration c = r.getConfiguration();
		// Strings loaded from these resources after this call use the new locale.
		c.locale = l;
		r.updateConfiguration(c, r.getDisplayMetrics());
	}

	/** 0 keeps the orientation the screen has now, 1 follows the system, 2 portrait, 3 landscape. */
	public static void setOrientation(Activity activity, int ui_orientation) {
		// Any code other than 0, 2 or 3, including 1, leaves the orientation unspecified, so the
		// system decides.
		int o = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		// Locks the screen to whichever orientation it has when this is called.
		if (ui_orientation == ORIENTATION_APPSTART)
			o = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		else if (ui_orientation == 2)
			o = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		else if (ui_orientation == 3)
			o = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		activity.setRequestedOrientation(o);
	}

	// widgets: each provider redraws its instances on UPDATE_FORM_APP

	public static void updateWidgetBalance(Context context) {
		sendUpdate(context, "WidgetBalance");
	}

	public static void updateWidget1w1h(Context context) {
		sendUpdate(context, "Widgetdmy1w1h");
	}

	public static void updateWidgetGoal(Context context) {
		sendUpdate(context, "WidgetGoal");
	}

	static void sendUpdate(Context context, String provider) {
		// Giving the class explicitly sends the broadcast to that one receiver in this package.
		context.sendBroadcast(new Intent(UPDATE_FORM_APP).setClassName(context, "com.example.expensemanager2." + provider));
	}

	// licence: registered only when a stored serial is there

	public static boolean checkserialsed(Context context, SM sm) {
		// Reuses the caller's SM only when its database is open; otherwise it opens its own.
		SM s = sm != null && sm.db != null && sm.db.isOpen() ? sm : new SM(context, SM.db_name, null, 1);
		s.getSerial();
		// Closes only an SM that this method opened itself, never the caller's.
		if (s != sm)
			s.close();
		// The answer comes from the static serial field: a non-null, non-empty serial counts as
		// registered.
		return serial.serial != null && serial.serial.length() > 0;
	}

	/** Records in the database that the trial is used up. */
	public static void saveout(SM sm) {
		// When getCounter(SM.l) returns -1, a counter is inserted with 0 first, so updateCounterl
		// has a row to act on.
		if (sm.getCounter(SM.l) == -1)
			sm.insertNewCounter(0);
		sm.updateCounterl();
	}
}
