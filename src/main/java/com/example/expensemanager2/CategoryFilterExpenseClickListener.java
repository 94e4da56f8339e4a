/*
 * Applies an expense category as the history filter. Its name goes into VM.historyfcategory, but a
 * name equal to the localized "others" or "transfer fee" string is stored as the matching VM
 * constant instead of the displayed text. The income/expense type filter is forced to expense, and
 * the label and the type field turn deep red. A name found among expense categories is saved as
 * the last expense category, and then the history list is rebuilt.
 */
package com.example.expensemanager2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.uieasier.cashflow.R;

class CategoryFilterExpenseClickListener implements View.OnClickListener {
    final MainActivity.MyFragment2 fragment;
    private final Dialog d_cg;
    private final Category c;
    private final TextView tv1;

    CategoryFilterExpenseClickListener(MainActivity.MyFragment2 fragment, TextView textView, Category category, Dialog dialog) {
        this.fragment = fragment;
        this.tv1 = textView;
        this.c = category;
        this.d_cg = dialog;
    }

    @Override
    public void onClick(View v) {
        this.tv1.setText(this.c.name);
        VM.historyfcategory = this.c.name;
        // The constants replace the text set just above, so the stored filter for these two
        // categories is not the displayed name.
        if (this.c.name.equals(this.fragment.getResources().getString(R.string.c_others))) {
            VM.historyfcategory = VM.CATEGORY_OTHERS;
        }
        if (this.c.name.equals(this.fragment.getResources().getString(R.string.c_transferfee))) {
            VM.historyfcategory = VM.CATEGORY_TRANSFERFEE;
        }
        // Only names that findCategoryinCategoryList finds under VM.OUTCOME (result not -1) are
        // saved to preferences.
        if (VM.findCategoryinCategoryList(this.c.name, VM.OUTCOME) != -1) {
            this.fragment.ma.settings = this.fragment.ma.getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
            SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
            PE.putString(VM.S_CATEGORY[VM.OUTCOME], this.c.name);
            PE.commit();
        }
        this.fragment.tv_feitg.setText(this.fragment.getResources().getString(R.string.expense));
        // The type filter is stored as the decimal string of VM.OUTCOME, not as the int.
        VM.historyfeitg = String.valueOf(VM.OUTCOME);
        this.tv1.setTextColor(this.fragment.getResources().getColor(R.color.Red_Deep));
        this.fragment.tv_feitg.setTextColor(this.fragment.getResources().getColor(R.color.Red_Deep));
        this.d_cg.dismiss();
        // Rebuilds only after both the category and the type filter are set, so the list uses the
        // pair together.
        this.fragment.updateHistoryList();
    }
}
