package com.example.expensemanager2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the budgets (expense side) and targets (income side) of the current currency, per category
 * and per category type. Each of the four lists edits its own cts list; every change is saved at
 * once through updateDB.
 */
public class BudgetActivity extends Activity {

	SharedPreferences settings;
	ActionBar actionBar;
	SM sm;
	int changeFlag = 0;
	// 0 budget per outcome category, 1 per outcome type, 2 target per income category, 3 per income type
	List<CategoryTemp> cts_budget, cts_budget_type, cts_target, cts_target_type;
	int[] titles = {R.string.budget_list0, R.string.budget_list1, R.string.budget_list2, R.string.budget_list3};
	TextView[] tv_title = new TextView[4];
	ListView[] lv_budget = new ListView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.language = settings.getString(VM.S_LANGUAGE, VM.language);
		VM.setOrientation(this, VM.ui_orientation);
		VM.setLanguage(this);
		setContentView(R.layout.activity_budget);

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.budget_title) + " (" + VM.current_cy.name + ")");
		RelativeLayout bk = (RelativeLayout) findViewById(R.id.bk);
		VM.setBackground(this, bk, actionBar, VM.current_theme, VM.current_themecontent, VM.isPattern);

		sm = new SM(this, SM.db_name, null, 1);

		sm.getCategoryList(VM.categoryorder);
		sm.getBudgetList(VM.current_cy.name);
		cts_budget = categoryRows(VM.OUTCOME);
		cts_budget_type = typeRows(VM.OUTCOME);
		cts_target = categoryRows(VM.INCOME);
		cts_target_type = typeRows(VM.INCOME);

		int[] tvs = {R.id.tv_title0, R.id.tv_title1, R.id.tv_title2, R.id.tv_title3};
		int[] lvs = {R.id.lv_budget0, R.id.lv_budget1, R.id.lv_budget2, R.id.lv_budget3};
		for (int i = 0; i < 4; i++) {
			tv_title[i] = (TextView) findViewById(tvs[i]);
			lv_budget[i] = (ListView) findViewById(lvs[i]);
			lv_budget[i].setAdapter(new BudgetAllocateItemAdapter(this, i, tv_title[i]));
			MainActivity.fit(lv_budget[i]);
			setTitle(i);
		}
	}

	/**
	 * One row per category of the side, with the stored budget of that category if there is one.
	 */
	List<CategoryTemp> categoryRows(int inout) {
		List<CategoryTemp> cts = new ArrayList<CategoryTemp>();
		for (Category c : VM.categories[inout]) {
			CategoryTemp ct = new CategoryTemp();
			ct.category = c.name;
			ct.inout = inout;
			ct.type = -1;
			fill(ct);
			cts.add(ct);
		}
		return cts;
	}

	/**
	 * One row per category type of the side; a type row has no category name.
	 */
	List<CategoryTemp> typeRows(int inout) {
		List<CategoryTemp> cts = new ArrayList<CategoryTemp>();
		for (int t = 0; t < VM.types[inout].length; t++) {
			CategoryTemp ct = new CategoryTemp();
			ct.category = "";
			ct.inout = inout;
			ct.type = t;
			fill(ct);
			cts.add(ct);
		}
		return cts;
	}

	void fill(CategoryTemp ct) {
		for (Budget b : VM.budgets) {
			if (b.inout == ct.inout && b.type == ct.type && b.category.equals(ct.category)) {
				ct.amount = b.amount;
				ct.repeattype = b.repeattype;
			}
		}
	}

	/**
	 * Saves one row for the current currency: the old row goes, and a row with an amount is
	 * written again.
	 */
	public void updateDB(CategoryTemp ct) {
		sm.deleteBudgetByCondition(ct, VM.current_cy.name);
		if (Double.parseDouble(ct.amount) != 0) {
			sm.insertNewBudget(new Budget(ct.category, ct.inout, ct.type, VM.current_cy.name, ct.amount, ct.repeattype));
		}
		changeFlag = 1;
	}

	/**
	 * types 0 to 3 refresh that list's title with its totals per repeat type; other values are
	 * resource ids for the window title.
	 */
	@Override
	public void setTitle(int types) {
		if (types < 0 || types > 3) {
			super.setTitle(types);
			return;
		}
		List<CategoryTemp> cts = types == 0 ? cts_budget : (types == 1 ? cts_budget_type : (types == 2 ? cts_target : cts_target_type));
		int[] repeat = {R.string.b_yealy, R.string.b_monthly, R.string.b_weekly};
		double[] sums = new double[3];
		for (CategoryTemp ct : cts) {
			sums[ct.repeattype] += Double.parseDouble(ct.amount);
		}
		String s = "";
		for (int i = 0; i < 3; i++) {
			if (sums[i] != 0) {
				s = s + "   " + getResources().getString(repeat[i]) + " " + VM.formatMoneyDecimalPoint(sums[i], VM.current_cy.point);
			}
		}
		tv_title[types].setText(getResources().getString(titles[types]) + (s.length() > 0 ? "\n" + s.trim() : ""));
	}

	@Override
	protected void onDestroy() {
		if (sm.db.isOpen()) sm.db.close();
		sm.close();
		super.onDestroy();
	}

	void putResult() {
		Bundle bundle = new Bundle();
		bundle.putInt("changeFlag", changeFlag);
		Intent it = new Intent();
		it.putExtras(bundle);
		setResult(Activity.RESULT_OK, it);
	}

	@Override
	public void onBackPressed() {
		putResult();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			putResult();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
