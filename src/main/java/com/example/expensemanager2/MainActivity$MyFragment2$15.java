package com.example.expensemanager2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.uieasier.cashflow.R;

class MainActivity$MyFragment2$15 implements View.OnClickListener {
    final MainActivity.MyFragment2 fragment;
    private final Dialog val$d_cg;
    private final Category val$c;
    private final TextView val$tv1;

    MainActivity$MyFragment2$15(MainActivity.MyFragment2 fragment, TextView textView, Category category, Dialog dialog) {
        this.fragment = fragment;
        this.val$tv1 = textView;
        this.val$c = category;
        this.val$d_cg = dialog;
    }

    @Override
    public void onClick(View v) {
        this.val$tv1.setText(this.val$c.name);
        VM.historyfcategory = this.val$c.name;
        // The filter uses the internal constants rather than the localized labels for "others" and
        // "transfer fee".
        if (this.val$c.name.equals(this.fragment.getResources().getString(R.string.c_others))) {
            VM.historyfcategory = VM.CATEGORY_OTHERS;
        }
        if (this.val$c.name.equals(this.fragment.getResources().getString(R.string.c_transferfee))) {
            VM.historyfcategory = VM.CATEGORY_TRANSFERFEE;
        }
        // Saved as the default expense category only if the name exists in the outcome list.
        if (VM.findCategoryinCategoryList(this.val$c.name, VM.OUTCOME) != -1) {
            this.fragment.ma.settings = this.fragment.ma.getSharedPreferences(VM.G_SETTING, 0);
            SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
            PE.putString(VM.S_CATEGORY[VM.OUTCOME], this.val$c.name);
            PE.commit();
        }
        // Picking an expense category also forces the type filter to OUTCOME, stored as the string
        // form of that constant.
        this.fragment.tv_feitg.setText(this.fragment.getResources().getString(R.string.expense));
        VM.historyfeitg = new StringBuilder(String.valueOf(VM.OUTCOME)).toString();
        // Red marks the expense filter.
        this.val$tv1.setTextColor(this.fragment.getResources().getColor(R.color.Red_Deep));
        this.fragment.tv_feitg.setTextColor(this.fragment.getResources().getColor(R.color.Red_Deep));
        this.val$d_cg.dismiss();
        this.fragment.updateHistoryList();
    }
}
