/*
 * Runs a settings screen for app-wide options: background theme, app lock password, interface
 * language, screen orientation, whether statistics show dates, date display format and the weekday
 * reminder. onCreate loads the stored language, falling back to the device locale on first run,
 * and applies it before inflating the layout. It then wires each section through its own setter.
 * Most setters read the shared preferences store, mirror values into static fields of VM and write
 * each change back with commit at once. changeFlag records whether a change should make the caller
 * refresh, and restart records whether this instance was relaunched after a language switch; both
 * decide how back and Up navigation leave the screen.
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
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.yasesprox.android.transcommusdk.TransCommuActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OthersActivity extends Activity {

	// Declare variables
	ActionBar actionBar;
	/**
	 * Reassigned from getSharedPreferences in several methods and listeners, but always to the
	 * same VM.G_SETTING store, so any of those assignments can be the one in use.
	 */
	SharedPreferences settings;

	TextView tv_custom;
	TextView tv_dateformat;
	Spinner sp_language;
	Spinner sp_dateformat;
	CheckBox cb_statistic_showdate;

	/**
	 * Stored lock password as read by the latest setLock call; an empty string means no lock is
	 * set. The remove-lock dialog compares its entry against this value.
	 */
	String password = "";
	/**
	 * First entry typed in the set-lock dialog, kept until the confirmation entry is compared with
	 * it.
	 */
	String passwording = "";

	int ty = 0;
	int ta = 0;
	int td = 0;
	int tb = 0;
	int tm = 0;
	int tc = 0;
	int tw = 0;
	String tt = "";
	/**
	 * Set to 1 by orientation, date format save, language change and the statistic date toggle,
	 * then returned to the caller as the "changeFlag" result extra. Lock and reminder changes
	 * leave it alone.
	 */
	int changeFlag = 0;
	int temptitle = 0;
	int tempcontent = 0;
	int temppattern = 1;
	int tempcolortt = 120;
	int tempcolortc = 120;
	int temptr = 0;
	int temptg = 0;
	int temptb = 0;
	int tempcr = 0;
	int tempcg = 0;
	int tempcb = 0;

	int restart=0;// 1: activity was restarted after a language change
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		// The stored language wins; the current VM.language is only the fallback when the key has
		// never been written.
		VM.language = settings.getString(VM.S_LANGUAGE, VM.language);

		// Applied before the layout is set so the screen opens in the saved orientation.
		VM.setOrientation(this,VM.ui_orientation);

		if (VM.language.equals("-1")) {// mark: first time not set
			Locale current = getResources().getConfiguration().locale;
			// Locale.toString gives forms such as "en" or "en_US". setLanguage later matches this
			// exact string against VM.languagecode.
			VM.language = current.toString();

			// Save config
			SharedPreferences.Editor PE = settings.edit();
			PE.putString(VM.S_LANGUAGE, VM.language);
			// commit writes synchronously, so the value is on disk before the rest of onCreate
			// runs.
			PE.commit();
		}

		// show language first
		VM.setLanguage(this);

		// Inflated after VM.setLanguage so the layout's strings resolve in the chosen language.
		setContentView(R.layout.activity_others);

		Bundle extras = getIntent().getExtras();
		// The "restart" extra is only put by the language relaunch below; any other launch keeps
		// restart at 0.
		if(extras != null) {
			restart=getIntent().getIntExtra("restart", 0);
		}
		
		// Get actionbar
		actionBar = getActionBar();

		// Enabling Up / Back navigation
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setTitle(getResources().getString(R.string.setting_others));

		sp_language = (Spinner) findViewById(R.id.sp_language);
		sp_dateformat = (Spinner) findViewById(R.id.sp_dateformat);
		cb_statistic_showdate= (CheckBox) findViewById(R.id.cb_statistic_showdate);

		// For title color
		int actionBarTitleId = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		// getIdentifier returns 0 when the platform has no such id, and the view may still be
		// absent, so both cases skip recolouring the title.
		if (actionBarTitleId > 0) {
            TextView title = (TextView) findViewById(actionBarTitleId);
            if (title != null) {
                title.setTextColor(getResources().getColor(android.R.color.white));
            }
		}

		// The setters only need the views found above; setLanguage and setStatisticDate rely on
		// sp_language and cb_statistic_showdate already being assigned.
		setBackgorund();
		setLock();
		setLanguage();
		setOrientation();
		setStatisticDate();
		setDateFormat();
		setNewVerisonNotifier();
	}

	/**
	 * Applies the current theme fields from VM to the root layout and the action bar.
	 */
	public void setBackgorund(){
		LinearLayout bk = (LinearLayout)findViewById(R.id.bk);
		VM.setBackground(this, bk, actionBar, VM.current_theme,
				VM.current_themecontent, VM.isPattern);
	}

	/**
	 * Binds the lock labels to dialog type 1 (set) and type 2 (remove) and refreshes them from the
	 * stored password. The dialogs call it again after a successful change, so the labels, the
	 * unlock row and the password field follow the new state.
	 */
	public void setLock() {
		final TextView tv_lock = (TextView) findViewById(R.id.tv_lock);
		tv_lock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setDialog(1);
			}
		});

		final TextView tv_unlock = (TextView) findViewById(R.id.tv_unlock);
		tv_unlock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setDialog(2);
			}
		});

		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		password = settings.getString(VM.S_LOCK, "");
		// Empty stored password means unlocked: the lock label offers to set one and the unlock
		// label is hidden and greyed.
		if (password.compareTo("") == 0) {
			tv_lock.setText(getResources().getString(R.string.menu_slock));
			tv_unlock.setVisibility(View.INVISIBLE);
			tv_unlock.setTextColor(getResources().getColor(R.color.Gray_Font));
		} else {
			tv_lock.setText(getResources().getString(R.string.menu_clock));
			tv_unlock.setVisibility(View.VISIBLE);
			tv_unlock.setTextColor(Color.BLACK);
		}

	}

	/**
	 * Builds a password dialog. Type 1 is a two-step set: enter, press next, then confirm. Type 2
	 * is a single entry checked against the stored password. Any other type shows the dialog with
	 * the layout's default visibility and no listeners.
	 */
	public void setDialog(int type) {
		final Dialog d = new Dialog(this);// no title
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_password);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // empty
																	// background
		final TextView tv_input = (TextView) d.findViewById(R.id.tv_input);
		final TextView tv_verify = (TextView) d.findViewById(R.id.tv_verify);
		final EditText et_unlock = (EditText) d.findViewById(R.id.et_unlock);
		final EditText et_verify = (EditText) d.findViewById(R.id.et_verify);
		final ImageView iv_unlock = (ImageView) d.findViewById(R.id.iv_unlock);
		final ImageView iv_next = (ImageView) d.findViewById(R.id.iv_next);

		if (type == 1) {
			tv_input.setVisibility(View.VISIBLE);
			et_unlock.setVisibility(View.VISIBLE);
			iv_next.setVisibility(View.VISIBLE);

			tv_verify.setVisibility(View.INVISIBLE);
			et_verify.setVisibility(View.INVISIBLE);
			iv_unlock.setVisibility(View.INVISIBLE);

			// The confirm listener is attached inside the next handler, so confirming is only
			// possible after the first entry has been captured into passwording.
			iv_next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					passwording = et_unlock.getText().toString();

					tv_input.setVisibility(View.INVISIBLE);
					et_unlock.setVisibility(View.INVISIBLE);
					iv_next.setVisibility(View.INVISIBLE);
					tv_verify.setVisibility(View.VISIBLE);
					et_verify.setVisibility(View.VISIBLE);
					iv_unlock.setVisibility(View.VISIBLE);
					et_verify.requestFocus();

					iv_unlock.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							String pwd = et_verify.getText().toString();
							et_verify.requestFocus();
							// Exact string match. If both entries are empty, "" is stored, which
							// setLock treats as no lock.
							if (pwd.compareTo(passwording) == 0) {
								ToolUI.showHint(OthersActivity.this,R.string.hint_vpassword);
                                settings = getSharedPreferences(
                                        VM.G_SETTING,
                                        Context.MODE_PRIVATE);
								SharedPreferences.Editor PE = settings.edit();
								PE.putString(VM.S_LOCK, pwd);
								PE.commit();
								d.dismiss();
								// Re-reads the store so the labels and the password field reflect
								// the new lock.
								setLock();
							} else {
								ToolUI.showHint(OthersActivity.this,R.string.hint_vpassword_fail);
							}
						}
					});

				}
			});
		} else if (type == 2) {
			tv_input.setVisibility(View.VISIBLE);
			et_unlock.setVisibility(View.VISIBLE);
			iv_next.setVisibility(View.INVISIBLE);

			tv_verify.setVisibility(View.INVISIBLE);
			et_verify.setVisibility(View.INVISIBLE);
			iv_unlock.setVisibility(View.VISIBLE);
			et_verify.requestFocus();

			iv_unlock.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String pwd = et_unlock.getText().toString();
					// Compares with the password loaded by the last setLock. On a match the lock
					// is cleared by storing "", the same value that means unlocked.
					if (pwd.compareTo(password) == 0) {

						settings = getSharedPreferences(VM.G_SETTING,
								Context.MODE_PRIVATE);
						SharedPreferences.Editor PE = settings.edit();
						PE.putString(VM.S_LOCK, "");
						PE.commit();
						ToolUI.showHint(OthersActivity.this,R.string.hint_dlock);
						d.dismiss();
						setLock();
					} else {
						ToolUI.showHint(OthersActivity.this,R.string.hint_vpassword_fail);
					}
				}
			});
		}
		d.show();
	}

	/**
	 * Reads the stored orientation index (default VM.ORIENTATION_APPSTART) and offers a
	 * single-choice list dialog. The index is used directly into the four-entry label array, so
	 * the stored value must be 0 to 3; for example, picking the third row stores 2 and shows the
	 * portrait label.
	 */
	public void setOrientation() {
		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.ui_orientation = settings.getInt(VM.S_UI_ORIENTATION,
				VM.ORIENTATION_APPSTART);

		final LinearLayout ll_orientation = (LinearLayout) findViewById(R.id.ll_orientation);
		final TextView tv_orientation = (TextView) findViewById(R.id.tv_orientation);

		final Dialog d_cy = new Dialog(this);// no title
		d_cy.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_cy.setContentView(R.layout.lv_filter);
		d_cy.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // empty
																		// background
		final ListView lv_filter = (ListView) d_cy.findViewById(R.id.lv_filter);

		final String[] orientations = { getResources().getString(R.string.ui_orientation_app),
				getResources().getString(R.string.ui_orientation_system), 
				getResources().getString(R.string.ui_orientation_portrait),
				getResources().getString(R.string.ui_orientation_landscape) };
		// Row order must match the orientation index values, because the clicked position is
		// stored unchanged.
		ArrayAdapter va = new ArrayAdapter(this,android.R.layout.simple_list_item_single_choice, orientations);
		lv_filter.setAdapter(va);

		tv_orientation.setText(orientations[VM.ui_orientation]);
		lv_filter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_filter.setItemChecked(VM.ui_orientation, true);

		lv_filter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				// The choice also becomes VM.ui_newappstartorientation, is persisted, and is
				// applied to this activity right after the dialog closes.
				VM.ui_orientation = i;
				VM.ui_newappstartorientation=VM.ui_orientation;
				tv_orientation.setText(orientations[VM.ui_orientation]);

				SharedPreferences.Editor PE = settings.edit();
				PE.putInt(VM.S_UI_ORIENTATION, VM.ui_orientation);
				PE.commit();
				
				changeFlag = 1;

				d_cy.dismiss();
				VM.setOrientation(OthersActivity.this,VM.ui_orientation);
			}
		});

		ll_orientation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d_cy.show();
			}
		});
	}

	/**
	 * Fills ll_weeks with one checkbox per day in VM.remendardays, a char array of '1'/'0' flags,
	 * wrapping them into rows no wider than width. It also writes the summary of checked days into
	 * tv_weeks. Day i uses VM.weeks[i+1] and VM.weekss[i+1], so those arrays are read with an
	 * offset of one.
	 */
	public void buildWeeksLayout(final LinearLayout ll_weeks,final TextView tv_weeks,final Switch sw_notifier,int width){
		// Clearing first lets the switch listener call this again without duplicating rows.
		ll_weeks.removeAllViews();
		LinearLayout l = new LinearLayout(this);
		l.setPadding(0, 0, 0, 0);
		l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		l.setGravity(Gravity.LEFT);
		l.setOrientation(LinearLayout.HORIZONTAL);
		
		int widthSoFar=0;
		
		String s="";
		// Example: days 0 and 2 set gives "A, C, ", and trimming the last two characters leaves
		// "A, C". With no day set the summary stays empty.
		for(int i=0;i<VM.remendardays.length;i++){
			if(VM.remendardays[i]=='1'){
				s+=getResources().getString(VM.weeks[i+1])+", ";
			}
		}			
		if (s.length() > 0) {
			s = s.substring(0, s.length() - 2);
		}
		tv_weeks.setText(s);
		// Tapping the summary shows or hides the checkbox area.
		tv_weeks.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(ll_weeks.getVisibility()==View.GONE){
					ll_weeks.setVisibility(View.VISIBLE);
				}else{
					ll_weeks.setVisibility(View.GONE);
				}
			}
			
		});	
		
		// Each checkbox sits in its own wrap-content cell LL. The cell's natural width is added to
		// widthSoFar to decide whether it still fits on the current row l.
		for (int i = 0; i < VM.remendardays.length; i++) {
			LinearLayout LL = new LinearLayout(this);
			LL.setOrientation(LinearLayout.HORIZONTAL);
			LL.setGravity(Gravity.CENTER);
			LL.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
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
			final int week=i;
			// Each toggle updates that day's flag, stores the whole flag string and rebuilds the
			// summary with the same trimming as above.
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					SharedPreferences.Editor PE = settings.edit();
					if (isChecked) {
						VM.remendardays[week]= '1';
						cb.setTextColor(Color.BLACK);
						VM.remendardays_s=new String(VM.remendardays);
						PE.putString(VM.S_REMENDARDAYS, VM.remendardays_s);
						PE.commit();
					} else {
						VM.remendardays[week]= '0';
						cb.setTextColor(Color.LTGRAY);
						VM.remendardays_s=new String(VM.remendardays);
						PE.putString(VM.S_REMENDARDAYS, VM.remendardays_s);
						PE.commit();
					}
					
					String s="";
					for(int i=0;i<VM.remendardays.length;i++){
							if(VM.remendardays[i]=='1'){
								s+=getResources().getString(VM.weeks[i+1])+", ";
							}
					}
					if (s.length() > 0) {
						s = s.substring(0, s.length() - 2);
					}
					tv_weeks.setText(s);
					// Unchecking the last remaining day does not store all zeros. Every day is
					// reset to '1', the reminder is stored as off and the switch is unchecked.
					// Unchecking the switch fires its own listener, which hides the views and
					// stores the off state as well.
					if(s.length()==0){
						ll_weeks.setVisibility(View.GONE);
						tv_weeks.setVisibility(View.GONE);
						for(int i=0;i<VM.remendardays.length;i++){
								VM.remendardays[i]='1';
						}

						VM.remendardays_s = new String(VM.remendardays);
						PE.putString(VM.S_REMENDARDAYS, VM.remendardays_s);
						PE.commit();
						
						// The same editor is reused; the second commit writes the boolean after
						// the day string.
						PE.putBoolean(VM.S_REMENDAR, false);
						PE.commit();
						
						sw_notifier.setChecked(false);
					}
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);
			cb.setLayoutParams(params);
			LL.addView(cb, params);
			// measure(0,0) passes UNSPECIFIED specs, so getMeasuredWidth reports the cell's
			// natural width regardless of the parent.
			LL.measure(0,0);
			
			widthSoFar+=LL.getMeasuredWidth();
			
			// A view can have only one parent, so cb is detached before going into a fresh cell.
			// The current row, ending in the emptied cell, is flushed. The wide checkbox then gets
			// a row of its own, and a new empty row l is started with widthSoFar reset.
			if(cb.getMeasuredWidth()>width){// in this case, the name text of cb is so long, so we put it in the single LL and make this LL to a new line.
				LL.removeView(cb);
				l.addView(LL);
					ll_weeks.addView(l);
					

					LinearLayout l1=new LinearLayout(this);
					l1.setPadding(0, 0, 0, 0);
					l1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					l1.setGravity(Gravity.LEFT);
					l1.setOrientation(LinearLayout.HORIZONTAL);
					
					widthSoFar=0;

					
					LL = new LinearLayout(this);
					LL.setOrientation(LinearLayout.HORIZONTAL);
					LL.setGravity(Gravity.LEFT);
					LL.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					LL.addView(cb, params);
					l1.addView(LL);
					ll_weeks.addView(l1);

					l = new LinearLayout(this);
					l.setPadding(0, 0, 0, 0);
					l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					l.setGravity(Gravity.LEFT);
					l.setOrientation(LinearLayout.HORIZONTAL);				
				
			}else{
			// The running width already includes this cell, so a cell that brings the total to
			// width or beyond moves on. The row is flushed without it, and i-- repeats the same
			// day with a new cell and checkbox at the start of a fresh row. Example: width 600 and
			// cells of 250 give totals 250 and 500 (kept), then 750, so the third day is retried
			// alone at 250.
			if(widthSoFar>=width){// mark: the current line is full, so we start another line.
				ll_weeks.addView(l);
				

				l = new LinearLayout(this);
				l.setPadding(0, 0, 0, 0);
				l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				l.setGravity(Gravity.LEFT);
				l.setOrientation(LinearLayout.HORIZONTAL);
				
				widthSoFar=0;

				
				i--;// start from the last one
				
			}else{
				l.addView(LL);// only in this case, else need to have i--; to start from the last one
			}
			}
		}	
		// The last row, possibly partly filled or empty, is added after the loop.
		ll_weeks.addView(l);

	}
	
	/**
	 * Sets up the reminder switch (stored S_REMENDAR, default true) and the weekday picker beneath
	 * it. The picker always starts collapsed, and the summary is only visible while the reminder
	 * is on.
	 */
	public void setNewVerisonNotifier() {
		

		settings = getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		final boolean reminder = settings.getBoolean(VM.S_REMENDAR, true);
		
		final Switch sw_notifier=(Switch)findViewById(R.id.sw_notifier);
		
		final TextView tv_weeks=(TextView)findViewById(R.id.tv_weeks);
		if(reminder){
			tv_weeks.setVisibility(View.VISIBLE);
		}else{
			tv_weeks.setVisibility(View.GONE);

		}
		
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Scales 50 by horizontal dpi over 160; for example, an xdpi of 320 gives 100 px.
		// Subtracting it from the screen width leaves a margin that rows of checkboxes must fit
		// inside.
		int pixels = Math.round(50.0f * (metrics.xdpi / 160.0f));
		
		int width=metrics.widthPixels-pixels;

		final LinearLayout ll_weeks=(LinearLayout)findViewById(R.id.ll_weeks);
		ll_weeks.setVisibility(View.GONE);

		if (reminder){
			sw_notifier.setChecked(true);
		}else{
			sw_notifier.setChecked(false);
		}
		
		sw_notifier.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean ischeck) {
				SharedPreferences.Editor PE = settings.edit();
				if(ischeck){
					tv_weeks.setVisibility(View.VISIBLE);
					
					// Reloads the day string before rebuilding, because unchecking the last day
					// may have reset the in-memory flags. VM.remendardays_s is only the fallback
					// when the key is missing.
					VM.remendardays_s = settings.getString(VM.S_REMENDARDAYS, VM.remendardays_s);
					VM.remendardays=VM.remendardays_s.toCharArray();
					
					// Rebuilt on every enable so the checkboxes match the reloaded flags.
					buildWeeksLayout(ll_weeks,tv_weeks,sw_notifier,width);
					
					PE.putBoolean(VM.S_REMENDAR, true);
					PE.commit();
					ll_weeks.setVisibility(View.VISIBLE);
					
				}else{			
					tv_weeks.setVisibility(View.GONE);

					PE.putBoolean(VM.S_REMENDAR, false);
					PE.commit();
					ll_weeks.setVisibility(View.GONE);
				}					
			}			
		});
		
		// Initial build from the stored day string, so the summary text is correct even while the
		// picker is collapsed.
		VM.remendardays_s = settings.getString(VM.S_REMENDARDAYS, VM.remendardays_s);
		VM.remendardays=VM.remendardays_s.toCharArray();
		
		buildWeeksLayout(ll_weeks,tv_weeks,sw_notifier,width);

		final RelativeLayout ll_newversion=(RelativeLayout)findViewById(R.id.ll_newversion);
		// Tapping the row expands or collapses the picker only while the switch is on.
		ll_newversion.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(sw_notifier.isChecked()){
					if(ll_weeks.getVisibility()==View.GONE){
						ll_weeks.setVisibility(View.VISIBLE);
					}else{
						ll_weeks.setVisibility(View.GONE);
					}
				}
			}
			
		});	
		
	}

	/**
	 * Binds one date-format spinner. Its entries show today's date formatted with each pattern, so
	 * every pattern must be accepted by SimpleDateFormat. field picks which shared field the selection
	 * writes; an unknown field writes nothing but still syncs the other spinners and the preview.
	 */
	void setspinner(final Spinner spinner, final String[] patterns,
			final String field, final Spinner otherSpinner1,
			final Spinner otherSpinner2, final TextView tv) {

		// get the current calendar
		final Calendar today = Calendar.getInstance();

		// Each row formats the pattern against the calendar captured when setspinner ran. getItem
		// returns null and every id is 0, so selections are used by position only.
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return patterns.length;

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
			public View getView(int position, View v, ViewGroup arg2) {
				TextView tv = new TextView(OthersActivity.this);
				SimpleDateFormat sdf = new SimpleDateFormat(patterns[position]);

				tv.setText(sdf.format(today.getTimeInMillis()));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(14);
				tv.setPadding(5, 4, 5, 4);
				return tv;
			}
		};
		spinner.setAdapter(adapter);

		// Writes the selected pattern into the VM field named by the letter, then moves both
		// sibling spinners to the same position. This keeps the three layout variants in step for
		// this date part.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				if (field.equals("y")) {
					VM.dy = patterns[position];
				}
				if (field.equals("m")) {
					VM.dm = patterns[position];
				}
				if (field.equals("w")) {
					VM.dw = patterns[position];
				}
				if (field.equals("a")) {
					VM.da = patterns[position];
				}
				if (field.equals("b")) {
					VM.db = patterns[position];
				}
				if (field.equals("c")) {
					VM.dc = patterns[position];
				}
				otherSpinner1.setSelection(position);
				otherSpinner2.setSelection(position);

				// The preview is rebuilt from the VM fields just written, so it shows the unsaved
				// choice.
				tv.setText(VM.DateFormatV2(OthersActivity.this,Calendar.getInstance(),false));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}

	/**
	 * Shows the current format and a custom-date dialog with three layout variants (radio0 to
	 * radio2), each with year, month, day, weekday and three more spinner parts. Spinner and radio
	 * listeners write the VM date fields at once, and only the save button persists them. Closing
	 * the dialog without saving leaves the VM fields changed in memory but not stored.
	 */
	public void setDateFormat() {

		tv_dateformat = (TextView) findViewById(R.id.tv_dateformat);
		tv_dateformat.setText(VM.DateFormatV2(OthersActivity.this,Calendar.getInstance(),true));

		final LinearLayout ll_dateformat = (LinearLayout) findViewById(R.id.ll_dateformat);
		RelativeLayout rl_dateformat = (RelativeLayout) findViewById(R.id.rl_dateformat);

		rl_dateformat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_dateformat.getVisibility() == View.GONE) {
					ll_dateformat.setVisibility(View.VISIBLE);
				} else {
					ll_dateformat.setVisibility(View.GONE);
				}

			}

		});

		final Dialog d = new Dialog(this);// no title
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_customdate);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // empty
																	// background
		d.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		final TextView tv_demo = (TextView) d.findViewById(R.id.tv_demo);
		tv_demo.setText(VM.DateFormatV2(OthersActivity.this,Calendar.getInstance(),true));

		final Calendar today = Calendar.getInstance();
		// The day part is not selectable; "dd" gives today's two-digit day, for example "05" on
		// the fifth.
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		String s = sdf.format(today.getTimeInMillis());

		final Spinner sp_y0 = (Spinner) d.findViewById(R.id.sp_y0);
		final Spinner sp_m0 = (Spinner) d.findViewById(R.id.sp_m0);
		final TextView tv_d0 = (TextView) d.findViewById(R.id.tv_d0);
		final Spinner sp_w0 = (Spinner) d.findViewById(R.id.sp_w0);
		final Spinner sp_a0 = (Spinner) d.findViewById(R.id.sp_a0);
		final Spinner sp_b0 = (Spinner) d.findViewById(R.id.sp_b0);
		final Spinner sp_c0 = (Spinner) d.findViewById(R.id.sp_c0);

		final Spinner sp_y1 = (Spinner) d.findViewById(R.id.sp_y1);
		final Spinner sp_m1 = (Spinner) d.findViewById(R.id.sp_m1);
		final TextView tv_d1 = (TextView) d.findViewById(R.id.tv_d1);
		final Spinner sp_w1 = (Spinner) d.findViewById(R.id.sp_w1);
		final Spinner sp_a1 = (Spinner) d.findViewById(R.id.sp_a1);
		final Spinner sp_b1 = (Spinner) d.findViewById(R.id.sp_b1);
		final Spinner sp_c1 = (Spinner) d.findViewById(R.id.sp_c1);

		final Spinner sp_y2 = (Spinner) d.findViewById(R.id.sp_y2);
		final Spinner sp_m2 = (Spinner) d.findViewById(R.id.sp_m2);
		final TextView tv_d2 = (TextView) d.findViewById(R.id.tv_d2);
		final Spinner sp_w2 = (Spinner) d.findViewById(R.id.sp_w2);
		final Spinner sp_a2 = (Spinner) d.findViewById(R.id.sp_a2);
		final Spinner sp_b2 = (Spinner) d.findViewById(R.id.sp_b2);
		final Spinner sp_c2 = (Spinner) d.findViewById(R.id.sp_c2);

		tv_d0.setText(s);
		tv_d1.setText(s);
		tv_d2.setText(s);

		// Each part is linked across its three variants by passing the other two spinners as
		// siblings.
		setspinner(sp_y0, VM.ys, "y", sp_y1, sp_y2, tv_demo);
		setspinner(sp_y1, VM.ys, "y", sp_y0, sp_y2, tv_demo);
		setspinner(sp_y2, VM.ys, "y", sp_y1, sp_y0, tv_demo);

		setspinner(sp_m0, VM.ms, "m", sp_m1, sp_m2, tv_demo);
		setspinner(sp_m1, VM.ms, "m", sp_m0, sp_m2, tv_demo);
		setspinner(sp_m2, VM.ms, "m", sp_m1, sp_m0, tv_demo);

		setspinner(sp_w0, VM.ws, "w", sp_w1, sp_w2, tv_demo);
		setspinner(sp_w1, VM.ws, "w", sp_w0, sp_w2, tv_demo);
		setspinner(sp_w2, VM.ws, "w", sp_w1, sp_w0, tv_demo);

		setspinner(sp_a0, VM.as, "a", sp_a1, sp_a2, tv_demo);
		setspinner(sp_a1, VM.as, "a", sp_a0, sp_a2, tv_demo);
		setspinner(sp_a2, VM.as, "a", sp_a1, sp_a0, tv_demo);

		setspinner(sp_b0, VM.bs, "b", sp_b1, sp_b2, tv_demo);
		setspinner(sp_b1, VM.bs, "b", sp_b0, sp_b2, tv_demo);
		setspinner(sp_b2, VM.bs, "b", sp_b1, sp_b0, tv_demo);

		setspinner(sp_c0, VM.cs, "c", sp_c1, sp_c2, tv_demo);
		setspinner(sp_c1, VM.cs, "c", sp_c0, sp_c2, tv_demo);
		setspinner(sp_c2, VM.cs, "c", sp_c1, sp_c0, tv_demo);

		final RelativeLayout rl_type0 = (RelativeLayout) d
				.findViewById(R.id.rl_type0);
		final RelativeLayout rl_type1 = (RelativeLayout) d
				.findViewById(R.id.rl_type1);
		final RelativeLayout rl_type2 = (RelativeLayout) d
				.findViewById(R.id.rl_type2);

		final RadioGroup rg_datetype = (RadioGroup) d
				.findViewById(R.id.rg_datetype);
		final RadioButton radio0 = (RadioButton) d
				.findViewById(R.id.radio0);
		final RadioButton radio1 = (RadioButton) d
				.findViewById(R.id.radio1);
		final RadioButton radio2 = (RadioButton) d
				.findViewById(R.id.radio2);

		// A datetype outside 0 to 2 checks no radio and leaves the variant rows at their layout
		// visibility.
		if (VM.datetype == 0) {
			radio0.setChecked(true);
			rl_type0.setVisibility(View.VISIBLE);
			rl_type1.setVisibility(View.GONE);
			rl_type2.setVisibility(View.GONE);

		} else if (VM.datetype == 1) {
			radio1.setChecked(true);
			rl_type1.setVisibility(View.VISIBLE);
			rl_type0.setVisibility(View.GONE);
			rl_type2.setVisibility(View.GONE);
		} else if (VM.datetype == 2) {
			radio2.setChecked(true);
			rl_type2.setVisibility(View.VISIBLE);
			rl_type0.setVisibility(View.GONE);
			rl_type1.setVisibility(View.GONE);
		}

		rg_datetype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching variants rebuilds every VM part from that variant's spinner positions
				// and resets VM.dd to "dd". Because siblings mirror each other, the positions
				// normally match the previous variant.
				if (checkedId == R.id.radio0) {
					VM.datetype = 0;
					VM.dy = VM.ys[sp_y0.getSelectedItemPosition()];
					VM.dm = VM.ms[sp_m0.getSelectedItemPosition()];
					VM.dd = "dd";// we will set the number later.
					VM.dw = VM.ws[sp_w0.getSelectedItemPosition()];
					VM.da = VM.as[sp_a0.getSelectedItemPosition()];
					VM.db = VM.bs[sp_b0.getSelectedItemPosition()];
					VM.dc = VM.cs[sp_c0.getSelectedItemPosition()];

					tv_demo.setText(VM.DateFormatV2(OthersActivity.this,Calendar.getInstance(),false));

					rl_type0.setVisibility(View.VISIBLE);
					rl_type1.setVisibility(View.GONE);
					rl_type2.setVisibility(View.GONE);

				} else if (checkedId == R.id.radio1) {
					VM.datetype = 1;
					VM.dy = VM.ys[sp_y1.getSelectedItemPosition()];
					VM.dm = VM.ms[sp_m1.getSelectedItemPosition()];
					VM.dd = "dd";// we will set the number later.
					VM.dw = VM.ws[sp_w1.getSelectedItemPosition()];
					VM.da = VM.as[sp_a1.getSelectedItemPosition()];
					VM.db = VM.bs[sp_b1.getSelectedItemPosition()];
					VM.dc = VM.cs[sp_c1.getSelectedItemPosition()];

					tv_demo.setText(VM.DateFormatV2(OthersActivity.this,Calendar.getInstance(),false));

					rl_type1.setVisibility(View.VISIBLE);
					rl_type0.setVisibility(View.GONE);
					rl_type2.setVisibility(View.GONE);
				} else if (checkedId == R.id.radio2) {
					VM.datetype = 2;
					VM.dy = VM.ys[sp_y2.getSelectedItemPosition()];
					VM.dm = VM.ms[sp_m2.getSelectedItemPosition()];
					VM.dd = "dd";// we will set the number later.
					VM.dw = VM.ws[sp_w2.getSelectedItemPosition()];
					VM.da = VM.as[sp_a2.getSelectedItemPosition()];
					VM.db = VM.bs[sp_b2.getSelectedItemPosition()];
					VM.dc = VM.cs[sp_c2.getSelectedItemPosition()];

					tv_demo.setText(VM.DateFormatV2(OthersActivity.this,Calendar.getInstance(),false));

					rl_type2.setVisibility(View.VISIBLE);
					rl_type0.setVisibility(View.GONE);
					rl_type1.setVisibility(View.GONE);
				}
			}
		});

		// The VM fields already hold the live choice, so saving only stores them, refreshes the
		// summary and closes both the panel and the dialog.
		ImageButton b_save = (ImageButton) d.findViewById(R.id.b_save);
		b_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

                settings = getSharedPreferences(VM.G_SETTING,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor PE = settings.edit();


				// Each commit writes the values put since the previous one, so every field is
				// stored one at a time in this order.
				PE.putInt(VM.S_DATETYPE, VM.datetype);
				PE.commit();
				PE.putString(VM.S_Y, VM.dy);
				PE.commit();
				PE.putString(VM.S_A, VM.da);
				PE.commit();
				PE.putString(VM.S_M, VM.dm);
				PE.commit();
				PE.putString(VM.S_B, VM.db);
				PE.commit();
				PE.putString(VM.S_D, VM.dd);
				PE.commit();
				PE.putString(VM.S_C, VM.dc);
				PE.commit();
				PE.putString(VM.S_W, VM.dw);
				PE.commit();

				
				tv_dateformat.setText(VM.DateFormatV2(OthersActivity.this,Calendar.getInstance(),true));

				ll_dateformat.setVisibility(View.GONE);
				d.dismiss();

				changeFlag = 1;
			}
		});

		tv_custom = (TextView) findViewById(R.id.tv_custom);
		tv_custom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.show();
			}
		});
	}

	public void setDateFormat1() {
	}

	/**
	 * Fills the language spinner with labels from VM.languages and selects the entry whose code in
	 * VM.languagecode equals VM.language. If none matches, it falls back to the "en" entry. The
	 * loop stops at the first match, so englishindex is only found at or before that position.
	 */
	public void setLanguage() {

		BaseAdapter spinnerData = new BaseAdapter(){

			
			@Override
			public int getCount() {
				return VM.languages.length;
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
			public View getView(int position, View v, ViewGroup arg2) {
				TextView tv= new TextView(OthersActivity.this);
				tv.setText(getResources().getString(VM.languages[position]));
				tv.setGravity(Gravity.LEFT);
				tv.setTextSize(20);

				return tv;
			}};

		int englishindex=-1;
		for (int i = 0; i < VM.languagecode.length; i++) {
			if(VM.languagecode[i].equals("en")){
				englishindex=i;
			}
			if (VM.language.equals(VM.languagecode[i])) {
				VM.language_index = i;
				break;
			}
		}
		if(VM.language_index==-1){
			VM.language_index=englishindex;
		}

		sp_language.setAdapter(spinnerData);
		// The selection is set before the listener. The first selection callback then reports the
		// index already stored, and the inequality check below keeps it from relaunching the
		// screen.
		sp_language.setSelection(VM.language_index);
		sp_language.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// A real change is persisted and applied, and the three widget update calls run so
				// they redraw in the new language. The activity then replaces itself without
				// animation, marked with restart=1.
				if (VM.language_index != position) {
					changeFlag = 1;

					// mark: restart activity and apply the new language
					VM.language_index = position;
					VM.language = VM.languagecode[VM.language_index];

					settings = getSharedPreferences(VM.G_SETTING,
							Context.MODE_PRIVATE);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString(VM.S_LANGUAGE, VM.language);
					PE.commit();

					VM.setLanguage(OthersActivity.this);
					VM.updateWidgetBalance(OthersActivity.this);
					VM.updateWidget1w1h(OthersActivity.this);
					VM.updateWidgetGoal(OthersActivity.this);

					Intent i = new Intent(getBaseContext(),OthersActivity.class);
					overridePendingTransition(0, 0);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// Finishing before the new instance starts keeps only one copy of this screen
					// on the stack.
					finish();
					overridePendingTransition(0, 0);
					i.putExtra("restart", 1);
					startActivityForResult(i, 1);
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});

		TextView tv_lnhelp=(TextView)findViewById(R.id.tv_lnhelp);
		tv_lnhelp.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens TransCommuActivity from the bundled SDK, passing the "ApplicationCode"
				// extra it reads.
				final Intent intent = new Intent(OthersActivity.this,TransCommuActivity.class);
				intent.putExtra("ApplicationCode", "YOUR_APPLICATION_CODE");
				startActivity(intent);
			}});
		
		TextView tv_lnhelppc=(TextView)findViewById(R.id.tv_lnhelppc);
		tv_lnhelppc.setText("( "+getResources().getString(R.string.ln_helppc)+":  "+getResources().getString(R.string.ln_helppcurl)+" )");
		// LinkMovementMethod makes any link spans in this text respond to taps.
		tv_lnhelppc.setMovementMethod(LinkMovementMethod.getInstance());
				
	}
	
    /**
     * Loads the statistic date option (default true) into the checkbox. Each toggle updates VM,
     * stores the value and sets changeFlag.
     */
    public void setStatisticDate() {
        //mark: the setting will be saved immediately when the user change the check
        settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
        VM.showStatisticDate= settings.getBoolean(VM.S_UISSHOWSTATISTICDATE, true);
        cb_statistic_showdate.setChecked(VM.showStatisticDate);
        
        cb_statistic_showdate.setOnCheckedChangeListener(new OnCheckedChangeListener()
         { 

          @Override 

          public void onCheckedChanged(CompoundButton buttonView, boolean 
              isChecked) 
          { 
        	  VM.showStatisticDate=isChecked;
        	  changeFlag = 1;

                settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
                SharedPreferences.Editor PE=settings.edit();
                PE.putBoolean(VM.S_UISSHOWSTATISTICDATE,VM.showStatisticDate);
                PE.commit();// to commit immediately
          }         
         }
         );
    }
    
	/**
	 * After a language relaunch the original caller no longer waits for a result. The activity
	 * held in VM.a is finished and MainActivity starts in a cleared task, so every screen is
	 * rebuilt in the new language. Otherwise changeFlag goes back as the result.
	 */
	@Override
	public void onBackPressed() {

		if(restart==1){
            if(VM.a!=null){
            	VM.a.finish();
            }

			Intent i = new Intent(getBaseContext(), MainActivity.class);

			// NEW_TASK with CLEAR_TASK removes every activity of the task before MainActivity
			// starts.
			i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			
			finish();
		}
		else{
			// The caller reads "changeFlag" from the result extras; 0 means nothing that needs a
			// refresh changed.
			Bundle bundle=new Bundle();
			bundle.putInt("changeFlag", changeFlag);
			
			Intent it = new Intent();
			it.putExtras(bundle);
			setResult(RESULT_OK, it);
			
			finish();
			
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// Up navigation leaves the screen exactly as the back key does.
		case android.R.id.home:
			
			if(restart==1){
	            if(VM.a!=null){
	            	VM.a.finish();
	            }

				Intent i = new Intent(getBaseContext(), MainActivity.class);

                i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
			else{
				Bundle bundle=new Bundle();
				bundle.putInt("changeFlag", changeFlag);
				
				Intent it = new Intent();
				it.putExtras(bundle);
				setResult(RESULT_OK, it);
				finish();
			
			}
			
			break;

		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Runs only for configuration changes this activity handles itself. Both orientation branches
	 * are empty, so only the base handling takes effect.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        // Landscape
	    	
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	// Portrait
			
		}
	}
	
}
