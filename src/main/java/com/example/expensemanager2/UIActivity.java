/*
 * Presents a settings screen. Its widgets load values from the SharedPreferences file named by
 * VM.G_SETTING into shared VM fields, and each user change is written back to both at once with
 * commit(). onCreate settles the language, inflates the layout, then calls one set-up method per
 * group of settings. Each set-up method reads its stored value, puts its widgets in the matching
 * state and attaches listeners. Listeners whose change affects other screens set changeFlag to 1.
 * Leaving by back or home either relaunches MainActivity in a fresh task, when the launching
 * intent carried restart=1, or returns RESULT_OK with changeFlag in the result extras.
 */
package com.example.expensemanager2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UIActivity extends Activity {

	ActionBar actionBar;
	/**
	 * Handle to the VM.G_SETTING preference file. Several methods reassign it to that same file
	 * before editing, and listeners read whatever it holds when they run.
	 */
	SharedPreferences settings;

	int ty = 0, ta = 0, td = 0, tb = 0, tm = 0, tc = 0, tw = 0;

	Spinner sp_language, sp_account, sp_dateformat;
	CheckBox cb_statistic_showdate;
	TextView tv_custom, tv_dateformat;
	String tt = "";

	/**
	 * Stays 0 until a listener records a change that matters to other screens, then becomes 1. It
	 * is sent back under the "changeFlag" extra when the screen is left without a restart.
	 */
	int changeFlag = 0;

	int temptitle = 0, tempcontent = 0;
	int temppattern = 1;

	int tempcolortt = 120, tempcolortc = 120;
	int temptr = 0, temptg = 0, temptb = 0, tempcr = 0, tempcg = 0, tempcb = 0;
	/**
	 * Holds the "restart" intent extra, and is 0 when the intent has no extras. A value of 1 makes
	 * back and home relaunch MainActivity instead of returning a result.
	 */
	int restart = 0;

	/**
	 * The order here matters. The language is settled and applied before setContentView and before
	 * any string resource is read. The widget fields are looked up before setAccountOrder uses
	 * sp_account.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SharedPreferences
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);

		VM.language = settings.getString(VM.S_LANGUAGE,
				VM.language);
		VM.setOrientation(this, VM.ui_orientation);

		// languages
		if (VM.language.equals("-1")) {
			VM.language = this.getResources().getConfiguration().locale.toString();

			SharedPreferences.Editor PE = settings.edit();
			PE.putString(VM.S_LANGUAGE, VM.language);
			PE.commit();
		}
		VM.setLanguage(this);

		setContentView(R.layout.activity_ui);

		// Set intent extra parameters
		Bundle extras = getIntent().getExtras();
		// The null check on extras comes first; when the extra is absent, getIntExtra leaves
		// restart at 0.
		if (extras != null) {
			restart = getIntent().getIntExtra("restart", 0);
		}

		// ActionBar
		actionBar = getActionBar();
		// Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.menu_ui));

		// find widget
		sp_language = (Spinner) findViewById(R.id.sp_language);
		sp_dateformat = (Spinner) findViewById(R.id.sp_dateformat);
		sp_account = (Spinner) findViewById(R.id.sp_account);

		cb_statistic_showdate = (CheckBox) findViewById(R.id.cb_statistic_showdate);

		// Looks up the platform's title view id by name. getIdentifier yields 0 when no such id
		// exists, and findViewById can still return null, so both guards are needed before the
		// title is made white.
		int actionBarTitleId = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		if (actionBarTitleId > 0) {
			TextView title = (TextView) findViewById(actionBarTitleId);
			if (title != null) {
				title.setTextColor(Color.WHITE);
			}
		}

		// Each call below sets up one group of settings on its own; the groups share only the
		// settings field and VM values.
		setBackgorund();
		setMainPage();
		setAccountOrder();
		setNewVerisonNotifier();
		setHistory();
		setGoalBudget();
		setStatistics();
		setStatisticsPremonth();
		setStatisticsListOrder();
	}

	public void setBackgorund() {
		LinearLayout bk =(LinearLayout) findViewById(R.id.bk);
		// Passes the current VM theme, theme content and pattern flag, together with the root
		// layout and action bar, to VM.setBackground.
		VM.setBackground(this, bk, actionBar, VM.current_theme, VM.current_themecontent, VM.isPattern);
	}
	
	public void setMainPage(){
		// Builds a spinner of six start pages from the string ids VM.pages[0] to VM.pages[5], and
		// saves the chosen index under VM.S_SETTING_UI_STARTPAGE.
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.currentpage = settings.getInt(VM.S_SETTING_UI_STARTPAGE,
				VM.currentpage);
		Spinner sp_mainpage = (Spinner) findViewById(R.id.sp_mainpage);
		final String [] pages={
				getString(VM.pages[0]),
				getString(VM.pages[1]),
				getString(VM.pages[2]),
				getString(VM.pages[3]),
				getString(VM.pages[4]),
				getString(VM.pages[5])
		};
		// Each row is a new centered TextView; convertView is not reused. getItem and getItemId
		// return placeholders because only the position is used.
		BaseAdapter aa=new BaseAdapter() {
			
			@Override
			public View getView(int i, View arg1, ViewGroup arg2) {
				TextView tv= new TextView(UIActivity.this);
				tv.setText(pages[i]);
				tv.setGravity(Gravity.CENTER);
				tv.setTextAppearance(UIActivity.this, android.R.style.TextAppearance_Medium);
				return tv;
			}
			
			@Override
			public long getItemId(int arg0) {
				return 0;
			}
			
			@Override
			public Object getItem(int arg0) {
				return null;
			}
			
			@Override
			public int getCount() {
				return pages.length;
			}
		};
		sp_mainpage.setAdapter(aa);
		sp_mainpage.setSelection(VM.currentpage);
		// This listener writes on every selection callback, so picking the current page rewrites
		// the same value. Unlike the other listeners, it never sets changeFlag.
		sp_mainpage
		.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(
					AdapterView<?> arg0,
					View arg1, int position, long arg3) {
				VM.currentpage = position;
				settings = getSharedPreferences(
						VM.G_SETTING,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor PE = settings
						.edit();
				PE.putInt(
						VM.S_SETTING_UI_STARTPAGE,
						VM.currentpage);
				PE.commit();
			}

			@Override
			public void onNothingSelected(
					AdapterView<?> arg0) {
			}
		});
	}

	public void setStatisticsListOrder() {
		// Shows the stored statistics list order as three labels, and lets a dialog replace the
		// order.
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.ui_statistics_listorder = settings.getString(
				VM.S_UI_STATISTICS_LISTORDER,
				VM.ui_statistics_listorder);
		LinearLayout ll_statistics_listorder = (LinearLayout) findViewById(R.id.ll_statistics_listorder);
		
		// Order codes are three-character strings. "210" shows goal, type, category; "201" shows
		// goal, category, type; "102" shows type, category, goal; "012" shows category, type,
		// goal. Any other stored code leaves the labels as the layout defines them.
		final TextView tv_listorder1,tv_listorder2,tv_listorder3;
		tv_listorder1 = (TextView) findViewById(R.id.tv_listorder1);
		tv_listorder2 = (TextView) findViewById(R.id.tv_listorder2);
		tv_listorder3 = (TextView) findViewById(R.id.tv_listorder3);

		//build
		if(VM.ui_statistics_listorder.equals("210")){
			tv_listorder1.setText(getResources().getString(R.string.goal));
			tv_listorder2.setText(getResources().getString(R.string.type));
			tv_listorder3.setText(getResources().getString(R.string.category));
		}else if (VM.ui_statistics_listorder.equals("201")){
			tv_listorder1.setText(getResources().getString(R.string.goal));
			tv_listorder2.setText(getResources().getString(R.string.category));
			tv_listorder3.setText(getResources().getString(R.string.type));
		}else if(VM.ui_statistics_listorder.equals("102")){
			tv_listorder1.setText(getResources().getString(R.string.type));
			tv_listorder2.setText(getResources().getString(R.string.category));
			tv_listorder3.setText(getResources().getString(R.string.goal));
		}else if(VM.ui_statistics_listorder.equals("012")){
			tv_listorder1.setText(getResources().getString(R.string.category));
			tv_listorder2.setText(getResources().getString(R.string.type));
			tv_listorder3.setText(getResources().getString(R.string.goal));
		}
		// The dialog is built once here and reused each time the row is tapped; each of its four
		// rows stands for one order code.
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_ui_statistics_listorder);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		final LinearLayout ll_210=(LinearLayout) d.findViewById(R.id.ll_210);
		final LinearLayout ll_201=(LinearLayout) d.findViewById(R.id.ll_201);
		final LinearLayout ll_102=(LinearLayout) d.findViewById(R.id.ll_102);
		final LinearLayout ll_012=(LinearLayout) d.findViewById(R.id.ll_012);

		// Each row handler does the same steps for its own code: set the VM value, flag a change,
		// commit, relabel, then dismiss. Its labels must follow the same mapping as the start-up
		// branch, or the screen will disagree with the saved order.
		ll_210.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VM.ui_statistics_listorder = "210";
				changeFlag = 1;
				
				SharedPreferences.Editor PE = settings.edit();
				PE.putString(VM.S_UI_STATISTICS_LISTORDER, VM.ui_statistics_listorder);
				PE.commit();
				
				tv_listorder1.setText(getResources().getString(R.string.goal));
				tv_listorder2.setText(getResources().getString(R.string.type));
				tv_listorder3.setText(getResources().getString(R.string.category));
				
				d.dismiss();
			}
		});
		ll_201.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VM.ui_statistics_listorder = "201";
				changeFlag = 1;
				
				SharedPreferences.Editor PE = settings.edit();
				PE.putString(VM.S_UI_STATISTICS_LISTORDER, VM.ui_statistics_listorder);
				PE.commit();
				
				tv_listorder1.setText(getResources().getString(R.string.goal));
				tv_listorder2.setText(getResources().getString(R.string.category));
				tv_listorder3.setText(getResources().getString(R.string.type));
				
				d.dismiss();
			}
		});
		ll_102.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VM.ui_statistics_listorder = "102";
				changeFlag = 1;
				
				SharedPreferences.Editor PE = settings.edit();
				PE.putString(VM.S_UI_STATISTICS_LISTORDER, VM.ui_statistics_listorder);
				PE.commit();
				
				tv_listorder1.setText(getResources().getString(R.string.type));
				tv_listorder2.setText(getResources().getString(R.string.category));
				tv_listorder3.setText(getResources().getString(R.string.goal));
				
				d.dismiss();
			}
		});
		ll_012.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VM.ui_statistics_listorder = "012";
				changeFlag = 1;
				
				SharedPreferences.Editor PE = settings.edit();
				PE.putString(VM.S_UI_STATISTICS_LISTORDER, VM.ui_statistics_listorder);
				PE.commit();
				
				tv_listorder1.setText(getResources().getString(R.string.category));
				tv_listorder2.setText(getResources().getString(R.string.type));
				tv_listorder3.setText(getResources().getString(R.string.goal));
				
				d.dismiss();
			}
		});
		
		// Tapping the row only opens the dialog. Nothing is saved until a dialog row is picked, so
		// closing the dialog any other way keeps the old order.
		ll_statistics_listorder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.show();
			}
		});
	}
	public void setHistory(){
		// Sets up two history options. One is whether the detail block shows (VM.historyshowige: 1
		// shown, 0 hidden). The other is the record sort order (VM.historyrecordorder).
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.historyshowige=settings.getInt(VM.S_HISTORYSHOWIGE, VM.historyshowige);
		CheckBox cb_showige = (CheckBox) findViewById(R.id.cb_showige);
		final LinearLayout	ll_detail =(LinearLayout) findViewById(R.id.ll_detail);
		// The label is the income, goal, expense and transfer strings joined by ", ".
		cb_showige.setText(this.getResources().getString(R.string.income)+", "+this.getResources().getString(R.string.goal)+", "+this.getResources().getString(R.string.expense)+", "+this.getResources().getString(R.string.transfer));
		// The listener is attached before the initial setChecked below. If that call changes the
		// box's state, it runs this listener, which sets changeFlag and commits the same value.
		cb_showige
		.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(
					CompoundButton buttonView,
					boolean isChecked) {
				settings = getSharedPreferences(
						VM.G_SETTING,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor PE = settings
						.edit();
				changeFlag = 1;
				
				if (isChecked) {
					VM.historyshowige = 1;
					ll_detail.setVisibility(LinearLayout.VISIBLE);
				} else {
					VM.historyshowige = 0;
					ll_detail.setVisibility(LinearLayout.GONE);
				}
				PE.putInt(
						VM.S_HISTORYSHOWIGE,
						VM.historyshowige);
				PE.commit();
			}
		});
		// Only 1 counts as shown; any other stored number hides the detail block.
		if (VM.historyshowige == 1) {
			cb_showige.setChecked(true);
			ll_detail.setVisibility(LinearLayout.VISIBLE);
		} else {
			cb_showige.setChecked(false);
			ll_detail.setVisibility(LinearLayout.GONE);

		}
		//sort by insert date time or category
		VM.historyrecordorder = settings.getInt(VM.S_HISTORYRECOREDORDER,VM.historyrecordorder);
		LinearLayout ll_sortby = (LinearLayout) findViewById(R.id.ll_sortby);
		final TextView tv_sortby = (TextView) findViewById(R.id.tv_sortby);
				
		final Dialog d_cy = new Dialog(this);
		d_cy.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_cy.setContentView(R.layout.lv_filter);
		d_cy.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final ListView lv_filter = (ListView) d_cy
				.findViewById(R.id.lv_filter);

		// Index 0 sorts by insert date time and index 1 by category. The stored order is used
		// directly as an index into this array and as the checked list row, so it must be 0 or 1.
		final String[] choices = new String[]{getResources().getString(R.string.ui_history_insertdatetime),getResources().getString(R.string.category)};
		ArrayAdapter<String> va = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, choices);
		lv_filter.setAdapter(va);
		tv_sortby.setText(choices[VM.historyrecordorder]);
		// choice mode
		lv_filter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The dialog is created once, so the stored order is marked here as the checked row before
		// the first show; later picks update the list's own checked state.
		lv_filter.setItemChecked(VM.historyrecordorder, true);

		// The clicked position becomes the new order. It is shown, committed and flagged before
		// the dialog closes.
		lv_filter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VM.historyrecordorder = position;
				tv_sortby.setText(choices[VM.historyrecordorder]);

				SharedPreferences.Editor PE = settings.edit();
				PE.putInt(VM.S_HISTORYRECOREDORDER,VM.historyrecordorder);
				PE.commit();

				changeFlag = 1;
				d_cy.dismiss();
			}
		});

				ll_sortby.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						d_cy.show();
					}
				});
	}
	
	/**
	 * Rebuilds ll_weeks as rows holding one checkbox per character of VM.remendardays, where '1'
	 * means checked and anything else unchecked. A new row starts once the measured widths reach
	 * width. It also refreshes the summary in tv_weeks and makes tapping the summary toggle
	 * ll_weeks. Day index i takes its labels from entry i+1 of VM.weeks and VM.weekss.
	 */
	public void buildWeeksLayout(final LinearLayout ll_weeks,final TextView tv_weeks, final Switch sw_notifier, final int width ){
		// Clearing first lets the switch listener call this method again without duplicating rows.
		ll_weeks.removeAllViews();
		// current row
		LinearLayout l =new LinearLayout(this);
		l.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams pll =new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		l.setLayoutParams(pll);
		l.setGravity(Gravity.LEFT);
		l.setOrientation(LinearLayout.HORIZONTAL);
		
		int widthSoFar=0;
		
		// summary of the checked days
		String s ="";
		// Collects each checked day's name followed by ", ", then drops the last two characters.
		// With days 0 and 2 checked the text ends in a name, not in ", ". With no day checked it
		// stays empty and is not cut.
		for (int i = 0; i < VM.remendardays.length; i++) {
			if(VM.remendardays[i]=='1'){
				s=s+getResources().getString(VM.weeks[i+1])+", ";
			}
		}
		
		if (s.length() > 0) {
			s=s.substring(0, s.length() - 2);
		}
		tv_weeks.setText(s);
		//on click
		tv_weeks.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ll_weeks.getVisibility()==LinearLayout.GONE){
					ll_weeks.setVisibility(LinearLayout.VISIBLE);
				}else{
					ll_weeks.setVisibility(LinearLayout.GONE);
				}
			}
		});
		//build
		for (int i = 0; i < VM.remendardays.length; i++) {
			// Each day gets its own wrapper layout, so the whole wrapper can be measured and moved
			// between rows.
			LinearLayout LL =new LinearLayout(this);
			LL.setOrientation(LinearLayout.HORIZONTAL);
			LL.setGravity(Gravity.CENTER);
			LL.setLayoutParams(new AbsListView.LayoutParams(
			          AbsListView.LayoutParams.WRAP_CONTENT,
			          AbsListView.LayoutParams.WRAP_CONTENT));
			
			// Checked days use black text and unchecked days light gray; the listener keeps the
			// colour in step with the box.
			final CheckBox cb = new CheckBox(this);
			cb.setText(VM.weekss[i+1]);
			cb.setTextAppearance(this, android.R.style.TextAppearance_Small);
			if (VM.remendardays[i] == '1') {
				cb.setChecked(true);
				cb.setTextColor(Color.BLACK);
			} else {
				cb.setChecked(false);
				cb.setTextColor(Color.LTGRAY);
			}
			final int week = i;
			// Each change flips one character in VM.remendardays, rebuilds VM.remendardays_s from
			// the array and commits it, so the stored string keeps one character per day.
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(
						CompoundButton buttonView,
						boolean isChecked) {
					SharedPreferences.Editor PE = settings
							.edit();
					if (isChecked) {
						VM.remendardays[week] = '1';
						cb.setTextColor(Color.BLACK);
						VM.remendardays_s = new String(
								VM.remendardays);
						PE.putString(
								VM.S_REMENDARDAYS,
								VM.remendardays_s);
						PE.commit();

					} else {
						VM.remendardays[week] = '0';
						cb.setTextColor(Color.LTGRAY);
						VM.remendardays_s = new String(
								VM.remendardays);
						PE.putString(
								VM.S_REMENDARDAYS,
								VM.remendardays_s);
						PE.commit();
					}
					//update text
					String s ="";
					for (int i = 0; i < VM.remendardays.length; i++) {
						if(VM.remendardays[i]=='1'){
							s=s+getResources().getString(VM.weeks[i+1])+", ";
						}
					}
					
					if (s.length() > 0) {
						s=s.substring(0, s.length() - 2);
					}
					tv_weeks.setText(s);
					// no day left: reset all days and turn the reminder off
					if(s.length()==0){
						ll_weeks.setVisibility(LinearLayout.GONE);
						tv_weeks.setVisibility(LinearLayout.GONE);
						for (int i = 0; i < VM.remendardays.length; i++) {
							VM.remendardays[i]='1';
						}
						VM.remendardays_s = new String(VM.remendardays);
						PE.putString(VM.S_REMENDARDAYS, VM.remendardays_s);
						PE.commit();
						PE.putBoolean(VM.S_REMENDAR, false);
						PE.commit();
						// If the switch was on, unchecking it runs its listener, which stores
						// false again and hides both views. The boxes shown here stay cleared, but
						// the next switch-on rebuilds them from the stored all-'1' string.
						sw_notifier.setChecked(false);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0); 
			cb.setLayoutParams(params);
			LL.addView(cb,params);
			// measure(0, 0) uses an UNSPECIFIED spec, so each wrapper reports its natural width
			// whatever space is left.
			LL.measure(0, 0);
			// For example, with width 620 and each day 100 px wide: six days bring widthSoFar to
			// 600, still below 620, so all six sit on row one. The seventh brings it to 700, which
			// is at least 620, so the full-row branch runs.
			widthSoFar += LL.getMeasuredWidth();
			
			// A single day wider than the whole width closes the current row, then sits alone on a
			// row of its own. A fresh empty row follows and widthSoFar restarts at 0.
			if(cb.getMeasuredWidth()>width){
				LL.removeView(cb);
				// close the current row
				l.addView(LL);
				ll_weeks.addView(l);
				// put the wide item on its own row
				l= new LinearLayout(this);
				l.setPadding(0, 0, 0, 0);
				pll =new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
				l.setLayoutParams(pll);
				l.setGravity(Gravity.LEFT);
				l.setOrientation(LinearLayout.HORIZONTAL);
				
				widthSoFar=0;
				LL = new LinearLayout(this);
				LL.setOrientation(LinearLayout.HORIZONTAL);
				LL.setGravity(Gravity.LEFT);
				LL.setLayoutParams(new AbsListView.LayoutParams(
				          AbsListView.LayoutParams.WRAP_CONTENT,
				          AbsListView.LayoutParams.WRAP_CONTENT));
				LL.addView(cb,params);
				l.addView(LL);
				ll_weeks.addView(l);
				
				l= new LinearLayout(this);
				l.setPadding(0, 0, 0, 0);
				pll =new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
				l.setLayoutParams(pll);
				l.setGravity(Gravity.LEFT);
				l.setOrientation(LinearLayout.HORIZONTAL);
			}else if(widthSoFar >= width){
				// row is full: start a new row and redo this day
				ll_weeks.addView(l);
				widthSoFar=0;
				
				l= new LinearLayout(this);
				l.setPadding(0, 0, 0, 0);
				pll =new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
				l.setLayoutParams(pll);
				l.setGravity(Gravity.LEFT);
				l.setOrientation(LinearLayout.HORIZONTAL);
				
				// The wrapper built on this pass is dropped. The retry makes a new checkbox and
				// listener for the same day and measures it against the empty row.
				i--;
			}
			else{
				l.addView(LL);
			}
		}
		// Rows are only added when they fill up, so the last row is added here, even if it holds
		// no day.
		ll_weeks.addView(l);
	}
	//set reminder switch
	public void setNewVerisonNotifier() {
		// Sets up the reminder switch (VM.S_REMENDAR, default true) and the day picker under it.
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		boolean reminder = settings.getBoolean(VM.S_REMENDAR, true);
		final Switch sw_notifier = (Switch) findViewById(R.id.sw_notifier);
		final TextView tv_weeks =(TextView) findViewById(R.id.tv_weeks);
		if (reminder) {
			tv_weeks.setVisibility(TextView.VISIBLE);
		} else {
			tv_weeks.setVisibility(TextView.GONE);
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The gap is 50 units scaled by xdpi / 160 (DENSITY_DEFAULT). For example, xdpi 320 and
		// widthPixels 720 give a gap of 100 and a row width of 620.
		int gap=Math.round(50*(metrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));
		final int width =metrics.widthPixels-gap;
		final LinearLayout ll_weeks=(LinearLayout) findViewById(R.id.ll_weeks);
		// The picker starts collapsed; tapping the summary text or the reminder row expands it.
		ll_weeks.setVisibility(LinearLayout.GONE);
		
		final RelativeLayout ll_newversion = (RelativeLayout) findViewById(R.id.ll_newversion);
		
		// The switch state is set before its listener is attached, so this initial setChecked
		// neither rebuilds rows nor writes anything.
		if (reminder) {
			sw_notifier.setChecked(true);
		} else {
			sw_notifier.setChecked(false);

		}
		sw_notifier
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor PE = settings.edit();
						// Switching on reloads the day string from preferences, rebuilds the rows
						// and expands them. Switching off only stores false and hides the views;
						// the saved days stay as they are.
						if (isChecked) {
							tv_weeks.setVisibility(TextView.VISIBLE);
							VM.remendardays_s = settings.getString(
									VM.S_REMENDARDAYS,
									VM.remendardays_s);
							VM.remendardays = VM.remendardays_s
									.toCharArray();
							buildWeeksLayout(ll_weeks, tv_weeks, sw_notifier, width);
							PE.putBoolean(VM.S_REMENDAR, true);
							PE.commit();
							ll_weeks.setVisibility(LinearLayout.VISIBLE);
						} else {
							tv_weeks.setVisibility(TextView.GONE);
							PE.putBoolean(VM.S_REMENDAR, false);
							PE.commit();
							ll_weeks.setVisibility(LinearLayout.GONE);
						}
					}
				});

		// This is the start-up build from the stored day string. Character index i also indexes
		// VM.weeks and VM.weekss at i+1, so the string's length must stay within what those arrays
		// allow.
		VM.remendardays_s = settings.getString(VM.S_REMENDARDAYS,VM.remendardays_s);
		VM.remendardays = VM.remendardays_s.toCharArray();
		buildWeeksLayout(ll_weeks, tv_weeks, sw_notifier, width);
		
		ll_newversion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the row toggles the day picker only while the switch is on; otherwise it
				// does nothing.
				if (sw_notifier.isChecked() ) {//checked
					if(ll_weeks.getVisibility()==LinearLayout.GONE){
						ll_weeks.setVisibility(LinearLayout.VISIBLE);
					}else{
						ll_weeks.setVisibility(LinearLayout.GONE);
					}
				} 
			}
		});
	}

	//set budget cost
	public void setGoalBudget(){
		// Sets up two budget display options: showing the cost (VM.budgetshowcost) and showing the
		// remaining amount (VM.budgetshowremain). Each is 1 for on and 0 for off.
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.budgetshowcost = settings.getInt(VM.S_BUDGETSHOWCOST, VM.budgetshowcost);
		VM.budgetshowremain=settings.getInt(VM.S_BUDGETSHOWREMAIN, VM.budgetshowremain);
		CheckBox cb_cost =(CheckBox) findViewById(R.id.cb_cost);
		final TextView tv_cost = (TextView) findViewById(R.id.tv_cost);
		// Only 1 turns the cost on; any other stored value counts as off.
		if (VM.budgetshowcost == 1) {
			cb_cost.setChecked(true);
			tv_cost.setVisibility(TextView.VISIBLE);
		} else {
			cb_cost.setChecked(false);
			tv_cost.setVisibility(TextView.GONE);
		}
		// The listener is attached after the initial state is set, so the start-up setChecked does
		// not flag a change.
		cb_cost.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings = getSharedPreferences(VM.G_SETTING,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor PE = settings.edit();
				changeFlag = 1;

				if (isChecked) {
					VM.budgetshowcost = 1;
					tv_cost.setVisibility(TextView.VISIBLE);
				} else {
					VM.budgetshowcost = 0;
					tv_cost.setVisibility(TextView.GONE);
				}
				PE.putInt(VM.S_BUDGETSHOWCOST,
						VM.budgetshowcost);
				PE.commit();
			}
		});
		
		TextView tv_budgettype= (TextView) findViewById(R.id.tv_budgettype);
		// This label and the remain text below are fixed text built from resources and literals;
		// no stored budget is read here.
		tv_budgettype.setText("(-9"+getResources().getString(R.string.b_days) +") "+getResources().getString(R.string.b_monthly));
		
		CheckBox cb_average =(CheckBox)findViewById(R.id.cb_average);
		final TextView tv_remain=(TextView)findViewById(R.id.tv_remain);
		// Only 0 and 1 are handled. Any other stored value leaves the box and the text as the
		// layout sets them.
		if(VM.budgetshowremain==0){
			cb_average.setChecked(false);
			tv_remain.setText("540");
		}else if(VM.budgetshowremain==1){
			cb_average.setChecked(true);
			tv_remain.setText("540(60)");
		}
		cb_average.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
				settings = getSharedPreferences(VM.G_SETTING,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor PE = settings.edit();
				
				if (ischecked) {
					VM.budgetshowremain = 1;
					tv_remain.setText("540(60)");
				} else {
					VM.budgetshowremain = 0;
					tv_remain.setText("540");
				}
				PE.putInt(VM.S_BUDGETSHOWREMAIN,
						VM.budgetshowremain);
				PE.commit();
				changeFlag = 1;
			}
		});
	}
	
	public void setStatisticsPremonth(){
		// Sets up the previous-month bar chart option (VM.statisticspremonthbarchart). Its marker
		// shows in whichever of three positions VM.statisticsposition picks: 0 left, 1 center, 2
		// right.
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.statisticsposition=settings.getInt(VM.S_STATISTICSPOSITION, VM.statisticsposition);
		VM.statisticspremonthbarchart=settings.getBoolean(VM.S_STATISTICSPREMONTHBARCHART, VM.statisticspremonthbarchart);
		final RelativeLayout rl_pre_left=(RelativeLayout) findViewById(R.id.rl_pre_left);
		final RelativeLayout rl_pre_center=(RelativeLayout) findViewById(R.id.rl_pre_center);
		final RelativeLayout rl_pre_right=(RelativeLayout) findViewById(R.id.rl_pre_right);
		// At start only the marker for the stored position is made visible; the other two keep
		// their layout visibility.
		if(VM.statisticspremonthbarchart){
			if(VM.statisticsposition==0){
				rl_pre_left.setVisibility(RelativeLayout.VISIBLE);
			}else if(VM.statisticsposition==1){
				rl_pre_center.setVisibility(LinearLayout.VISIBLE);
			}else if(VM.statisticsposition==2){
				rl_pre_right.setVisibility(LinearLayout.VISIBLE);
			}
		}
		
		final TextView tv_pre_pro = (TextView) findViewById(R.id.tv_pre_pro);
		final ImageView iv_lock_statistics_premonth = (ImageView) findViewById(R.id.iv_lock_statistics_premonth);
		// In the lite case, the stored counter (default: VM.COUNTLIMIT as text) goes through
		// DES.decodeValue and then Integer.parseInt. parseInt throws NumberFormatException if the
		// result is not a number. A count above VM.COUNTLIMIT shows the lock icon.
		if(VM.statisticspremonthbarchart && VM.isLiteVersion){
			tv_pre_pro.setVisibility(TextView.VISIBLE);
			String temp=settings.getString(VM.S_COUNT,""+VM.COUNTLIMIT);
			VM.count=Integer.parseInt(DES.decodeValue("changeme", temp));
			if(VM.count>VM.COUNTLIMIT){
				iv_lock_statistics_premonth.setVisibility(ImageView.VISIBLE);
			}else{
				iv_lock_statistics_premonth.setVisibility(ImageView.GONE);
			}
		}else{
			tv_pre_pro.setVisibility(TextView.GONE);
			iv_lock_statistics_premonth.setVisibility(ImageView.GONE);
		}

		CheckBox cb_pre = (CheckBox) findViewById(R.id.cb_pre);
		cb_pre.setChecked(VM.statisticspremonthbarchart);
		cb_pre.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The position is re-read from preferences because setStatistics may have changed
				// it since set-up.
				VM.statisticsposition=settings.getInt(VM.S_STATISTICSPOSITION, VM.statisticsposition);
				if (isChecked) {
					if(VM.statisticsposition==0){
						rl_pre_left.setVisibility(LinearLayout.VISIBLE);
					}else if(VM.statisticsposition==1){
						rl_pre_center.setVisibility(LinearLayout.VISIBLE);
					}else if(VM.statisticsposition==2){
						rl_pre_right.setVisibility(LinearLayout.VISIBLE);
					}
					// The lock check uses the VM.count value already held; it is not read from
					// preferences again here.
					if(VM.isLiteVersion){
						tv_pre_pro.setVisibility(TextView.VISIBLE);
						if(VM.count>VM.COUNTLIMIT){
							iv_lock_statistics_premonth.setVisibility(ImageView.VISIBLE);
						}else{
							iv_lock_statistics_premonth.setVisibility(ImageView.GONE);
						}
					}
				} else {
					// Unchecking hides only the marker for the current position.
					if(VM.statisticsposition==0){
						rl_pre_left.setVisibility(LinearLayout.GONE);
					}else if(VM.statisticsposition==1){
						rl_pre_center.setVisibility(LinearLayout.GONE);
					}else if(VM.statisticsposition==2){
						rl_pre_right.setVisibility(LinearLayout.GONE);
					}
					tv_pre_pro.setVisibility(TextView.GONE);
					iv_lock_statistics_premonth.setVisibility(ImageView.GONE);
				}
				
				VM.statisticspremonthbarchart=isChecked;
				SharedPreferences.Editor PE = settings.edit();
				PE.putBoolean(VM.S_STATISTICSPREMONTHBARCHART, VM.statisticspremonthbarchart);
				PE.commit();
				changeFlag=1;
			}
		});
	}
	
	//set month position
	public void setStatistics(){
		// Sets up the radio choice of position (0 left, 1 center, 2 right) and shows the matching
		// one of three layouts.
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.statisticsposition=settings.getInt(VM.S_STATISTICSPOSITION, VM.statisticsposition);
		final RelativeLayout rl_pre_left=(RelativeLayout) findViewById(R.id.rl_pre_left);
		final RelativeLayout rl_pre_center=(RelativeLayout) findViewById(R.id.rl_pre_center);
		final RelativeLayout rl_pre_right=(RelativeLayout) findViewById(R.id.rl_pre_right);
		
		final RelativeLayout rl_left =(RelativeLayout) findViewById(R.id.rl_left);
		final RelativeLayout rl_center =(RelativeLayout) findViewById(R.id.rl_center);
		final RelativeLayout rl_right =(RelativeLayout) findViewById(R.id.rl_right);
		final RadioGroup rg_statistics=(RadioGroup) findViewById(R.id.rg_statistics);
		final RadioButton r_left=(RadioButton) findViewById(R.id.r_left);
		final RadioButton r_center=(RadioButton) findViewById(R.id.r_center);
		final RadioButton r_right=(RadioButton) findViewById(R.id.r_right);
		// Any stored value other than 0, 1 or 2 is treated as 1 (center). The corrected value is
		// kept in VM but is written to preferences only when the user picks a position.
		if(VM.statisticsposition!=0&&VM.statisticsposition!=1&&VM.statisticsposition!=2){
			VM.statisticsposition=1;
		}
		if(VM.statisticsposition==0){
			r_left.setChecked(true);
			rl_left.setVisibility(RelativeLayout.VISIBLE);
			rl_center.setVisibility(RelativeLayout.GONE);
			rl_right.setVisibility(RelativeLayout.GONE);
		}else if(VM.statisticsposition==1){
			r_center.setChecked(true);
			rl_center.setVisibility(RelativeLayout.VISIBLE);
			rl_left.setVisibility(RelativeLayout.GONE);
			rl_right.setVisibility(RelativeLayout.GONE);
		}else if(VM.statisticsposition==2){
			r_right.setChecked(true);
			rl_right.setVisibility(RelativeLayout.VISIBLE);
			rl_left.setVisibility(RelativeLayout.GONE);
			rl_center.setVisibility(RelativeLayout.GONE);
		}
		rg_statistics.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				// The checkbox state is re-read so the marker at the new position follows the
				// latest saved previous-month setting.
				VM.statisticspremonthbarchart=settings.getBoolean(VM.S_STATISTICSPREMONTHBARCHART, VM.statisticspremonthbarchart);
				if(checkedId==R.id.r_left){
					VM.statisticsposition=0;
					rl_left.setVisibility(RelativeLayout.VISIBLE);
					rl_center.setVisibility(RelativeLayout.GONE);
					rl_right.setVisibility(RelativeLayout.GONE);
					
					if(VM.statisticspremonthbarchart){
						rl_pre_left.setVisibility(RelativeLayout.VISIBLE);
					}else{
						rl_pre_left.setVisibility(RelativeLayout.GONE);
					}
					
				}else if(checkedId==R.id.r_center){
					VM.statisticsposition=1;
					rl_left.setVisibility(RelativeLayout.GONE);
					rl_center.setVisibility(RelativeLayout.VISIBLE);
					rl_right.setVisibility(RelativeLayout.GONE);
					
					if(VM.statisticspremonthbarchart){
						rl_pre_center.setVisibility(RelativeLayout.VISIBLE);
					}else{
						rl_pre_center.setVisibility(RelativeLayout.GONE);
					}
					
				}else if(checkedId==R.id.r_right){
					VM.statisticsposition=2;
					rl_left.setVisibility(RelativeLayout.GONE);
					rl_center.setVisibility(RelativeLayout.GONE);
					rl_right.setVisibility(RelativeLayout.VISIBLE);
					
					if(VM.statisticspremonthbarchart){
						rl_pre_right.setVisibility(RelativeLayout.VISIBLE);
					}else{
						rl_pre_right.setVisibility(RelativeLayout.GONE);
					}
				}
				
				settings = getSharedPreferences(VM.G_SETTING,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor PE = settings.edit();
				PE.putInt(VM.S_STATISTICSPOSITION, VM.statisticsposition);
				PE.commit();
				changeFlag=1;
			}
		});
	}
	/* set spinner */
	void setspinner(Spinner sp1, final String items[], final String x,
			final Spinner sp2, final Spinner sp3, final TextView tv) {

		// Fills sp1 with one row per date pattern in items, each row showing today's date in that
		// pattern. Picking a row stores the pattern in the VM field chosen by x ("y", "m", "w",
		// "a", "b" or "c"; any other x stores nothing). It also moves sp2 and sp3 to the same
		// position and shows VM.DateFormatV2 of now in tv.
		final Calendar today = Calendar.getInstance();
		BaseAdapter ba1 = new BaseAdapter() {

			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				TextView tv = new TextView(UIActivity.this);
				// A pattern that SimpleDateFormat cannot parse makes this throw
				// IllegalArgumentException when the row is drawn.
				SimpleDateFormat sdf = new SimpleDateFormat(items[position]);
				// today is captured once, when the adapter is built, so every row formats the same
				// instant.
				tv.setText(sdf.format(today.getTimeInMillis()));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(14);
				tv.setPadding(5, 4, 5, 4);
				return tv;
			}

		};

		sp1.setAdapter(ba1);

		sp1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (x.equals("y")) {
					VM.dy = items[position];
				}
				if (x.equals("m")) {
					VM.dm = items[position];
				}
				if (x.equals("w")) {
					VM.dw = items[position];
				}
				if (x.equals("a")) {
					VM.da = items[position];
				}
				if (x.equals("b")) {
					VM.db = items[position];
				}
				if (x.equals("c")) {
					VM.dc = items[position];
				}

				// The three spinners are kept on the same index, and tv is refreshed only after
				// the VM field has been set.
				sp2.setSelection(position);
				sp3.setSelection(position);
				tv.setText(VM.DateFormatV2(UIActivity.this,
						Calendar.getInstance(), false));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}
	/*how to arrange accounts in account view*/
	public void setAccountOrder(){
		
		// Offers the account orderings whose string ids are in VM.accountorders, and saves the
		// chosen index under VM.S_AccountOrder (default 0).
		BaseAdapter spinnerData = new BaseAdapter() {

			@Override
			public int getCount() {
				return VM.accountorders.length;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				TextView tv = new TextView(UIActivity.this);
				tv.setText(UIActivity.this.getResources().getString(VM.accountorders[position]));
				tv.setGravity(Gravity.LEFT);
				tv.setTextSize(20);

				return tv;
			}
		};

		sp_account.setAdapter(spinnerData);
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.accountorder = settings.getInt(VM.S_AccountOrder, 0);
		sp_account.setSelection(VM.accountorder);
		sp_account.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// This check stops a selection callback for the index already stored from flagging
				// a change or writing again; only a different position counts.
				if (VM.accountorder != position) {
					changeFlag = 1;
					VM.accountorder = position;
					settings = getSharedPreferences(VM.G_SETTING,
							Context.MODE_PRIVATE);
					SharedPreferences.Editor PE = settings.edit();
					PE.putInt(VM.S_AccountOrder, VM.accountorder);
					PE.commit();

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}
	
	/*setting statistic date or not*/
	public void setStatisticDate() {
		// Binds cb_statistic_showdate to VM.showStatisticDate, which defaults to true when nothing
		// is stored. Each toggle flags a change and commits.
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.showStatisticDate = settings.getBoolean(
				VM.S_UISSHOWSTATISTICDATE, true);
		cb_statistic_showdate.setChecked(VM.showStatisticDate);
		cb_statistic_showdate
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						VM.showStatisticDate = isChecked;
						changeFlag = 1;

						settings = getSharedPreferences(VM.G_SETTING,
								Context.MODE_PRIVATE);
						SharedPreferences.Editor PE = settings.edit();
						PE.putBoolean(VM.S_UISSHOWSTATISTICDATE,
								VM.showStatisticDate);
						PE.commit();
					}
				});
	}

	/**
	 * With restart 1, this finishes VM.a when it is not null and opens MainActivity with flags
	 * that clear the existing task and start a new one. Otherwise it hands changeFlag back as
	 * RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		if (restart == 1) {
			if (VM.a != null) {
				VM.a.finish();
			}
			Intent i = new Intent(getBaseContext(), MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			this.finish();
		} else {
			// The result extra "changeFlag" is 1 if any listener flagged a change during this
			// visit, otherwise 0.
			Bundle bundle = new Bundle();
			bundle.putInt("changeFlag", changeFlag);
			Intent it = new Intent();
			it.putExtras(bundle);
			this.setResult(RESULT_OK, it);
			finish();
		}
		super.onBackPressed();
	}

	/**
	 * Only the home (up) item is handled, with the same two exits as the back key; every item,
	 * home included, then goes on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			if (restart == 1) {
				if (VM.a != null) {
					VM.a.finish();
				}
				Intent i = new Intent(getBaseContext(), MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				this.finish();
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("changeFlag", changeFlag);
				Intent it = new Intent();
				it.putExtras(bundle);
				this.setResult(RESULT_OK, it);
				finish();
			}
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		}
	}
}
