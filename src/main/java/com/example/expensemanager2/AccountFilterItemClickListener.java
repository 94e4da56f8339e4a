/*
 * Handles a pick in the account filter dialog, using the same layout as the adapter, where the
 * first two positions are fixed. The choice goes into VM.historyfaccount: "" for all, "noaccount"
 * for none, or else the account name. The filter label is then updated and the dialog dismissed.
 * The history list is rebuilt last, so it reads the new filter. Picking an account that is visible
 * also makes it the current account and saves it to preferences.
 */
package com.example.expensemanager2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.util.List;

class AccountFilterItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity.MyFragment2 fragment;
    private final Dialog d_cy;
    private final List<FilterElement> list;
    private final TextView tv;

    AccountFilterItemClickListener(MainActivity.MyFragment2 fragment, TextView textView, List<FilterElement> list, Dialog dialog) {
        this.fragment = fragment;
        this.tv = textView;
        this.list = list;
        this.d_cy = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        if (position == 0) {
            VM.historyfaccount = "";
            this.tv.setText(this.fragment.getResources().getString(R.string.filter_account));
        } else if (position == 1) {
            VM.historyfaccount = "noaccount";
            this.tv.setText(this.fragment.getResources().getString(R.string.noaccount));
        } else {
            // Position 2 maps to list element 0, the same offset the adapter uses.
            VM.historyfaccount = this.list.get(position - 2).name;
            this.tv.setText(VM.historyfaccount);
            int r = VM.findAccountinAccountList(this.list.get(position - 2).name, true);
            // Hidden or unmatched accounts still filter the history, but they do not become the
            // current account and are not saved.
            if (r != -1 && VM.accounts.get(r).show == VM.ACCOUNT_SHOW) {
                VM.current_account = VM.accounts.get(r);
                this.fragment.ma.settings = this.fragment.ma.getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
                SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
                // The key is VM.S_Account joined with the account's currency, so one account name
                // is stored for each currency.
                PE.putString(VM.S_Account + VM.current_account.currency, VM.current_account.name);
                PE.commit();
            }
        }
        this.d_cy.dismiss();
        // Runs after VM.historyfaccount is set in every branch, so the rebuilt list uses the new
        // choice.
        this.fragment.updateHistoryList();
    }
}
