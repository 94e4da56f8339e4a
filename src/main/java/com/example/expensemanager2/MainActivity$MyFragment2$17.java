package com.example.expensemanager2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.util.List;

class MainActivity$MyFragment2$17 implements AdapterView.OnItemClickListener {
    final MainActivity.MyFragment2 fragment;
    private final Dialog val$d_cy;
    private final List val$list;
    private final TextView val$tv;

    MainActivity$MyFragment2$17(MainActivity.MyFragment2 fragment, TextView textView, List list, Dialog dialog) {
        this.fragment = fragment;
        this.val$tv = textView;
        this.val$list = list;
        this.val$d_cy = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Positions match the adapter. 0 clears the filter with "", 1 sets the "noaccount" marker,
        // and 2 or more map to list position - 2.
        if (position == 0) {
            VM.historyfaccount = "";
            this.val$tv.setText(this.fragment.getResources().getString(R.string.filter_account));
        } else if (position == 1) {
            VM.historyfaccount = "noaccount";
            this.val$tv.setText(this.fragment.getResources().getString(R.string.noaccount));
        } else {
            VM.historyfaccount = ((FilterElement) this.val$list.get(position - 2)).name;
            this.val$tv.setText(VM.historyfaccount);
            int r = VM.findAccountinAccountList(((FilterElement) this.val$list.get(position - 2)).name, true);
            // Only a found, visible account (show == 1) becomes the current account. It is saved
            // as the default under a key made from S_Account plus its currency.
            if (r != -1 && VM.accounts.get(r).show == 1) {
                VM.current_account = VM.accounts.get(r);
                this.fragment.ma.settings = this.fragment.ma.getSharedPreferences(VM.G_SETTING, 0);
                SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
                PE.putString(new StringBuilder(String.valueOf(VM.S_Account)).append(VM.current_account.currency).toString(), VM.current_account.name);
                PE.commit();
            }
        }
        // The dialog is dismissed before the list is rebuilt with the new account filter.
        this.val$d_cy.dismiss();
        this.fragment.updateHistoryList();
    }
}
