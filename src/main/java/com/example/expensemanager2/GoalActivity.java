/*
 * Loads the current currency's goals into VM.goals and keeps VM.newAllocationMoney as a parallel
 * array, one typed amount per goal index, which the list adapter shows. Saving walks both
 * together, writing a history row and an updated goal for each non-zero amount, then closes with
 * changeFlag in the result. The goal editor dialog works on the fields picture and duedate, which
 * the picture picker result and the date picker change while it is open. A successful edit reloads
 * VM.goals and rebuilds the parallel array by name.
 */
package com.example.expensemanager2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Allocates VM.money_for_allocate to the goals of VM.current_cy, and adds and edits goals. The
 * caller sets VM.goalmode, VM.money_for_allocate and VM.goalaccounts before starting it; it reads
 * those statics, not extras. Each row types its amount into VM.newAllocationMoney through the
 * embedded CalculatorGoal and its MyTextWatcher; b_save stores them.
 */
public class GoalActivity extends Activity {

	/**
	 * Request code for the picture picker, matched in onActivityResult.
	 */
	static final int PICKPICTURE = 1;

	ActionBar actionBar;
	SharedPreferences settings;
	SM sm;
	CalculatorGoal calculator;
	ListView lv_goal;
	GoalAllocateItemBaseAdapter adapter;
	TextView tv_money, tv_addgoal;
	RelativeLayout rl_minus, rl_sum;
	TextView tv_minus, tv_minuspercent, tv_sum;
	ImageButton b_save;
	/**
	 * Stays 0 unless an allocation or a goal edit is saved; finishWithResult passes it back under
	 * "changeFlag".
	 */
	int changeFlag = 0;

	// the goal editor's picture and due date while it is open
	ImageView iv_picture;
	/**
	 * These are fields rather than locals of showGoalEditor because onActivityResult and the date
	 * picker callbacks set them later. An empty duedate means no due date.
	 */
	byte[] picture;
	String duedate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.language = settings.getString(VM.S_LANGUAGE, VM.language);
		VM.setOrientation(this, VM.ui_orientation);
		// A stored "-1" means no language has been chosen yet, so the device locale string, such
		// as "en_US", is used and saved.
		if (VM.language.equals("-1")) {
			Locale current = getResources().getConfiguration().locale;
			VM.language = current.toString();
			SharedPreferences.Editor PE = settings.edit();
			PE.putString(VM.S_LANGUAGE, VM.language);
			PE.commit();
		}
		VM.setLanguage(this);
		setContentView(R.layout.activity_goal);

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.goal_allocatetitle));
		// Looks up the platform's action bar title view by name. A result of 0 means the id does
		// not exist, and the view may still be missing, so both are checked before recoloring.
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitleId > 0) {
			TextView title = (TextView) findViewById(actionBarTitleId);
			if (title != null) {
				title.setTextColor(Color.WHITE);
			}
		}

		sm = new SM(this, SM.db_name, null, 1);
		calculator = new CalculatorGoal();

		lv_goal = (ListView) findViewById(R.id.lv_goal);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_addgoal = (TextView) findViewById(R.id.tv_addgoal);
		rl_minus = (RelativeLayout) findViewById(R.id.rl_minus);
		rl_sum = (RelativeLayout) findViewById(R.id.rl_sum);
		tv_minus = (TextView) findViewById(R.id.tv_minus);
		tv_minuspercent = (TextView) findViewById(R.id.tv_minuspercent);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		b_save = (ImageButton) findViewById(R.id.b_save);

		tv_money.setText(VM.formatMoneyDecimalPoint(VM.money_for_allocate, VM.current_cy.point));
		if (VM.money_for_allocate < 0)
			tv_money.setTextColor(getResources().getColor(R.color.Red_Deep));

		sm.getGoalList(VM.current_cy.name);
		// One slot per goal, all 0.0 at first. Slot i belongs to VM.goals.get(i), so the array
		// must be rebuilt whenever VM.goals is reloaded.
		VM.newAllocationMoney = new double[VM.goals.size()];
		adapter = new GoalAllocateItemBaseAdapter(this);
		lv_goal.setAdapter(adapter);

		b_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the keypad first, as Back does, before the amounts are read.
				calculator.checkcompleted();
				saveAllocation();
			}
		});
		tv_addgoal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calculator.checkcompleted();
				// A blank goal with current money "0", no picture and no due date; the editor
				// fills in the rest.
				Goal g = new Goal("", "0", "0", "", VM.current_cy.name, new byte[0], 0, "");
				Dialog d = new Dialog(GoalActivity.this);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.dialog_goal_editor);
				d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				showGoalEditor(true, g, d);
			}
		});

		RelativeLayout bk = (RelativeLayout) findViewById(R.id.bk);
		VM.setBackground(this, bk, actionBar, VM.current_theme, VM.current_themecontent, VM.isPattern);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sm.db.isOpen())
			sm.db.close();
	}

	/**
	 * Each non-zero amount becomes a GOALCOME row dated today, stored negative (a contribution;
	 * a take-back is stored positive), and the goal's current money and finish flag follow. With
	 * nothing allocated nothing is stored and the screen closes unchanged.
	 */
	void saveAllocation() {
		// The first 10 characters of now become the record's date and paydate, and the whole
		// string becomes insertdatetime.
		String now = MainActivity.now();
		boolean saved = false;
		for (int i = 0; i < VM.goals.size(); i++) {
			double m = VM.newAllocationMoney[i];
			if (m == 0)
				continue;
			Goal g = VM.goals.get(i);
			Expense e = new Expense();
			e.inout = VM.GOALCOME;
			// Stored with the sign flipped: allocating 50 gives "-50.0", and taking back 20 (typed
			// -20) gives "20.0".
			e.money = "" + (0 - m);
			e.currency = g.currency;
			e.category = "";
			e.goal = g.name;
			e.date = now.substring(0, 10);
			e.paydate = e.date;
			e.insertdatetime = now;
			e.type = -1;
			sm.insertNewHistory(e);

			double newcurrentmoney = Double.parseDouble(g.currentmoney) + m;
			// A goal with 300 of 500 saved and 200 allocated reaches 500.0 and is marked finished
			// (1). A take-back can lower the total and clear the flag.
			int newfinish = newcurrentmoney >= Double.parseDouble(g.goalmoney) ? 1 : 0;
			sm.updateGoal(g, new Goal(g.name, g.goalmoney, "" + newcurrentmoney, g.memo, g.currency, g.picture,
					newfinish, g.duedate));
			saved = true;
		}
		if (saved) {
			changeFlag = 1;
			VM.updateWidgetBalance(this);
			VM.updateWidget1w1h(this);
			VM.updateWidgetGoal(this);
		}
		// Closes even when nothing was saved, in which case changeFlag stays 0.
		finishWithResult();
	}

	/**
	 * Shows d (its content view is dialog_goal_editor) for g. A new goal is inserted; an edited
	 * one is updated through SM.updateGoal, which also renames its GOALCOME rows, and keeps its
	 * current money.
	 */
	public void showGoalEditor(final boolean isnew, final Goal g, final Dialog d) {
		final EditText et_goalname = (EditText) d.findViewById(R.id.et_goalname);
		final EditText et_goalmoney = (EditText) d.findViewById(R.id.et_goalmoney);
		final EditText et_memo = (EditText) d.findViewById(R.id.et_memo);
		final TextView tv_duedate = (TextView) d.findViewById(R.id.tv_duedate);
		ImageButton b_cancel = (ImageButton) d.findViewById(R.id.b_cancel);
		ImageButton b_save = (ImageButton) d.findViewById(R.id.b_save);
		iv_picture = (ImageView) d.findViewById(R.id.iv_picture);

		et_goalname.setText(g.name);
		// A new goal shows an empty amount field instead of its "0".
		et_goalmoney.setText(isnew ? "" : g.goalmoney);
		et_memo.setText(g.memo);
		picture = g.picture;
		iv_picture.setImageBitmap(VM.Bytes2Bimap(picture, VM.PICTUREWITH_GOAL));
		duedate = g.duedate;
		showDuedate(tv_duedate);

		tv_duedate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no due date set, the picker opens on today.
				Calendar c = duedate.equals("") ? Calendar.getInstance() : VM.getCalendar(duedate);
				DatePickerDialog dp = new DatePickerDialog(GoalActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int day) {
								Calendar picked = Calendar.getInstance();
								// Only year, month and day are set; the time of day stays at the
								// current time.
								picked.set(year, month, day);
								duedate = VM.getDateString(picked);
								showDuedate(tv_duedate);
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				// The neutral button clears the due date instead of picking one.
				dp.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.goal_noduedate),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								duedate = "";
								showDuedate(tv_duedate);
							}
						});
				dp.show();
			}
		});
		iv_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// The dialog stays open; the chosen image reaches picture through
				// onActivityResult.
				startActivityForResult(intent, PICKPICTURE);
			}
		});
		b_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		b_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_goalname.getText().toString().trim();
				double goalmoney = 0;
				try {
					// An empty or unparsable amount leaves goalmoney at 0, which the check below
					// rejects.
					goalmoney = Double.parseDouble(et_goalmoney.getText().toString());
				} catch (Exception e) {
				}
				if (name.length() == 0) {
					ToolUI.showHint(GoalActivity.this, R.string.goal_newname);
					return;
				}
				if (goalmoney <= 0) {
					ToolUI.showHint(GoalActivity.this, R.string.zero);
					return;
				}
				// goals are told apart by name within a currency
				for (Goal o : VM.goals) {
					// The o != g test compares references. An edited goal can keep its own name
					// only when g is the very object held in VM.goals. A new goal is not in the
					// list, so any match counts.
					if (o != g && o.name.equals(name)) {
						ToolUI.showHint(GoalActivity.this, R.string.thesame);
						return;
					}
				}
				double currentmoney = Double.parseDouble(g.currentmoney);
				// Current money is carried over unchanged and the finish flag is recomputed
				// against the new target: 300 saved against a new target of 250 gives 1.
				Goal gnew = new Goal(name, "" + goalmoney, g.currentmoney, et_memo.getText().toString(), g.currency,
						picture, currentmoney >= goalmoney ? 1 : 0, duedate);
				if (isnew) {
					sm.insertNewGoal(gnew);
					ToolUI.showHint(GoalActivity.this, R.string.added);
				} else {
					sm.updateGoal(g, gnew);
					// Entries cached under the goal's old name and currency, both plain and
					// "allocate", are dropped before the list is reloaded.
					VM.mMemoryCache.remove(g.name + g.currency);
					VM.mMemoryCache.remove(g.name + g.currency + "allocate");
					ToolUI.showHint(GoalActivity.this, R.string.updated);
				}
				changeFlag = 1;
				// For a new goal g.name is "", which matches no listed goal because this editor
				// refuses empty names.
				reloadGoals(g.name, name);
				VM.updateWidgetGoal(GoalActivity.this);
				d.dismiss();
			}
		});
		d.show();
	}

	void showDuedate(TextView tv_duedate) {
		if (duedate.equals(""))
			tv_duedate.setText(getResources().getString(R.string.goal_noduedate));
		else
			tv_duedate.setText(VM.DateFormatV2(this, VM.getCalendar(duedate), true));
	}

	/**
	 * Reloads VM.goals after an edit; the amounts typed so far follow their goals by name (a
	 * renamed goal from oldname to newname).
	 */
	void reloadGoals(String oldname, String newname) {
		// Typed amounts are kept by name before the reload because the new list's order can
		// differ. With goals A and B holding 10 and 0, and B renamed C, the map is {A: 10, C: 0},
		// and a reloaded order A, C, D gets 10, 0, 0.
		Map<String, Double> typed = new HashMap<String, Double>();
		for (int i = 0; i < VM.goals.size(); i++)
			typed.put(VM.goals.get(i).name.equals(oldname) ? newname : VM.goals.get(i).name,
					VM.newAllocationMoney[i]);
		sm.getGoalList(VM.current_cy.name);
		VM.newAllocationMoney = new double[VM.goals.size()];
		for (int i = 0; i < VM.goals.size(); i++) {
			Double m = typed.get(VM.goals.get(i).name);
			// A goal with no earlier entry, such as a newly added one, starts at 0.
			VM.newAllocationMoney[i] = m == null ? 0 : m;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled picks and results without a data URI. An image that cannot be read
		// leaves the current picture in place.
		if (requestCode == PICKPICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			byte[] b = readPicture(this, data.getData());
			if (b != null) {
				picture = b;
				iv_picture.setImageBitmap(VM.Bytes2Bimap(picture, VM.PICTUREWITH_GOAL));
			}
		}
	}

	/**
	 * The picture's bytes as they are when they fit in VM.PICTUREMAXSIZE (SM drops larger ones),
	 * else re-encoded as JPEG at half the size until they fit. Null when it is no image.
	 */
	static byte[] readPicture(Context context, Uri uri) {
		try {
			// The whole stream is read into memory first because it may be decoded several times
			// below.
			InputStream in = context.getContentResolver().openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			byte[] raw = out.toByteArray();
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// Decodes only the dimensions. A width of 0 or less means the bytes are not an image
			// the platform can decode.
			BitmapFactory.decodeByteArray(raw, 0, raw.length, o);
			if (o.outWidth <= 0)
				return null;
			byte[] b = raw;
			o.inJustDecodeBounds = false;
			o.inSampleSize = 1;
			// Each pass decodes the original bytes with inSampleSize doubled, so a 4000 by 3000
			// image is tried at 2000 by 1500, then 1000 by 750. Each result is re-encoded as JPEG
			// at quality 85 until it fits. A decode that returns null throws inside the try, and
			// the method returns null.
			while (b.length > VM.PICTUREMAXSIZE) {
				o.inSampleSize *= 2;
				Bitmap bmp = BitmapFactory.decodeByteArray(raw, 0, raw.length, o);
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
				bmp.recycle();
				b = jpeg.toByteArray();
			}
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Always reports RESULT_OK; the caller learns whether anything changed only from changeFlag.
	 */
	void finishWithResult() {
		Bundle bundle = new Bundle();
		bundle.putInt("changeFlag", changeFlag);
		Intent it = new Intent();
		it.putExtras(bundle);
		setResult(Activity.RESULT_OK, it);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the keypad.
		if (VM.caculator_show) {
			calculator.checkcompleted();
			return;
		}
		finishWithResult();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow leaves the same way as Back does when the keypad is closed.
		if (item.getItemId() == android.R.id.home) {
			finishWithResult();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
