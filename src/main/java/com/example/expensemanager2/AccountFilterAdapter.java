/*
 * Supplies the rows of an account filter list. Positions 0 and 1 are fixed labels from string
 * resources, and each later position shows list entry position minus 2 as its name followed by its
 * count in parentheses. Every call builds a new TextView and does not reuse convertView. An
 * account row is black only when its name resolves to an entry in VM.accounts whose show flag
 * equals VM.ACCOUNT_SHOW; otherwise it uses the gray font colour.
 */
package com.example.expensemanager2;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.util.List;

class AccountFilterAdapter extends BaseAdapter {
    final MainActivity.MyFragment2 fragment;
    private final List<FilterElement> list;

    AccountFilterAdapter(MainActivity.MyFragment2 fragment, List<FilterElement> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public int getCount() {
        // two fixed entries ("all" and "no account") precede the filter list
        return this.list.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        TextView tv = new TextView(this.fragment.ma);
        tv.setTextColor(Color.BLACK);
        String name;
        if (index == 0) {
            name = this.fragment.ma.getResources().getString(R.string.filter_all);
        } else if (index == 1) {
            name = this.fragment.ma.getResources().getString(R.string.noaccount);
        } else {
            // The two fixed rows shift the indexes, so index 2 reads list element 0 and index 3
            // reads element 1; a name "Cash" with count 4 shows as "Cash(4)".
            name = this.list.get(index - 2).name + "(" + this.list.get(index - 2).count + ")";
            // A result of -1 means no matching account, and such rows are grayed like hidden
            // accounts.
            int r = VM.findAccountinAccountList(this.list.get(index - 2).name, true);
            if (r != -1) {
                if (VM.accounts.get(r).show == VM.ACCOUNT_SHOW) {
                    tv.setTextColor(Color.BLACK);
                } else {
                    tv.setTextColor(this.fragment.ma.getResources().getColor(R.color.Gray_Font));
                }
            } else {
                tv.setTextColor(this.fragment.ma.getResources().getColor(R.color.Gray_Font));
            }
        }
        tv.setText(name);
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(20.0F);
        tv.setPadding(5, 4, 5, 4);
        return tv;
    }
}
