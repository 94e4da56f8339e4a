/*
 * Switches the history screen between two modes kept in VM.historymode. Mode 0 shows the list
 * layout and mode 1 shows the month layout. Each click flips the value, swaps the icon, saves the
 * new mode under VM.S_HISTORYMODE, shows the matching layout and refreshes it through the
 * activity. Any other value makes the click do nothing. It writes through ma.settings as it
 * already stands and does not reload the preferences, so settings must be set before the first
 * click.
 */
package com.example.expensemanager2;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uieasier.cashflow.R;

class HistoryModeClickListener implements View.OnClickListener {
    final MainActivity.MyFragment2 fragment;
    private final LinearLayout ll_historymonth;
    private final ImageView iv_mode;
    private final RelativeLayout rl_historylist;

    HistoryModeClickListener(MainActivity.MyFragment2 fragment, ImageView imageView, RelativeLayout relativeLayout, LinearLayout linearLayout) {
        this.fragment = fragment;
        this.iv_mode = imageView;
        this.rl_historylist = relativeLayout;
        this.ll_historymonth = linearLayout;
    }

    @Override
    public void onClick(View v) {
        if (VM.historymode == 0) {
            this.iv_mode.setImageDrawable(this.fragment.ma.getResources().getDrawable(R.drawable.mode_list));
            // The new mode is set before it is saved, so the stored value is the mode now shown.
            VM.historymode = 1;
            SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
            PE.putInt(VM.S_HISTORYMODE, VM.historymode);
            PE.commit();
            // Exactly one of the list and the month layout is shown.
            this.rl_historylist.setVisibility(View.GONE);
            this.ll_historymonth.setVisibility(View.VISIBLE);
            // The calendar refreshes only after the month layout is visible.
            this.fragment.ma.updatef2Calendar();
        } else if (VM.historymode == 1) {
            this.iv_mode.setImageDrawable(this.fragment.ma.getResources().getDrawable(R.drawable.mode_calendar));
            VM.historymode = 0;
            SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
            PE.putInt(VM.S_HISTORYMODE, VM.historymode);
            PE.commit();
            this.rl_historylist.setVisibility(View.VISIBLE);
            this.ll_historymonth.setVisibility(View.GONE);
            // The list refreshes only after the list layout is visible.
            this.fragment.ma.updatef2List();
        }
    }
}
