/*
 * Clears the category filter when "all" is chosen. It resets the label to the generic filter text,
 * empties VM.historyfcategory, grays the category field, dismisses the dialog and rebuilds the
 * history list.
 */
package com.example.expensemanager2;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.uieasier.cashflow.R;

class CategoryFilterAllClickListener implements View.OnClickListener {
    final MainActivity.MyFragment2 fragment;
    private final Dialog d_cg;
    private final TextView tv1;

    CategoryFilterAllClickListener(MainActivity.MyFragment2 fragment, TextView textView, Dialog dialog) {
        this.fragment = fragment;
        this.tv1 = textView;
        this.d_cg = dialog;
    }

    @Override
    public void onClick(View v) {
        this.tv1.setText(this.fragment.getResources().getString(R.string.filter_category));
        // An empty string means no category filter.
        VM.historyfcategory = "";
        this.fragment.tv_fcategory.setTextColor(this.fragment.getResources().getColor(R.color.Gray_Font));
        this.d_cg.dismiss();
        this.fragment.updateHistoryList();
    }
}
