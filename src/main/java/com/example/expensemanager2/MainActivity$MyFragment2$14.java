package com.example.expensemanager2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.uieasier.cashflow.R;

class MainActivity$MyFragment2$14 implements View.OnClickListener {
    final MainActivity.MyFragment2 fragment;
    private final Dialog val$d_cg;
    private final Category val$c;
    private final TextView val$tv1;

    MainActivity$MyFragment2$14(MainActivity.MyFragment2 fragment, TextView textView, Category category, Dialog dialog) {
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
        // Saved as the default income category only if the name exists in the income list.
        if (VM.findCategoryinCategoryList(this.val$c.name, VM.INCOME) != -1) {
            this.fragment.ma.settings = this.fragment.ma.getSharedPreferences(VM.G_SETTING, 0);
            SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
            PE.putString(VM.S_CATEGORY[VM.INCOME], this.val$c.name);
            PE.commit();
        }
        // Picking an income category also forces the type filter to income, stored as the string
        // form of VM.INCOME.
        this.fragment.tv_feitg.setText(this.fragment.getResources().getString(R.string.income));
        VM.historyfeitg = new StringBuilder(String.valueOf(VM.INCOME)).toString();
        // Green marks the income filter.
        this.val$tv1.setTextColor(this.fragment.getResources().getColor(R.color.Green_Deep));
        this.fragment.tv_feitg.setTextColor(this.fragment.getResources().getColor(R.color.Green_Deep));
        this.val$d_cg.dismiss();
        this.fragment.updateHistoryList();
    }
}
