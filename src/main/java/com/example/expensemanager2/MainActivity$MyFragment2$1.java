package com.example.expensemanager2;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uieasier.cashflow.R;

class MainActivity$MyFragment2$1 implements View.OnClickListener {
    final MainActivity.MyFragment2 fragment;
    private final LinearLayout val$ll_historymonth;
    private final ImageView val$iv_mode;
    private final RelativeLayout val$rl_historylist;

    MainActivity$MyFragment2$1(MainActivity.MyFragment2 fragment, ImageView imageView, RelativeLayout relativeLayout, LinearLayout linearLayout) {
        this.fragment = fragment;
        this.val$iv_mode = imageView;
        this.val$rl_historylist = relativeLayout;
        this.val$ll_historymonth = linearLayout;
    }

    @Override
    public void onClick(View v) {
        // Toggles between mode 0 (list) and mode 1 (month view). Any other value leaves everything
        // unchanged.
        if (VM.historymode == 0) {
            this.val$iv_mode.setImageDrawable(this.fragment.ma.getResources().getDrawable(R.drawable.mode_list));
            VM.historymode = 1;
            SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
            // The new mode is persisted so it survives restarts.
            PE.putInt(VM.S_HISTORYMODE, VM.historymode);
            PE.commit();
            // In Android, 8 is View.GONE and 0 is View.VISIBLE. Exactly one of the list and the
            // month layout is shown.
            this.val$rl_historylist.setVisibility(8);
            this.val$ll_historymonth.setVisibility(0);
            this.fragment.ma.updatef2Calendar();
        } else if (VM.historymode == 1) {
            this.val$iv_mode.setImageDrawable(this.fragment.ma.getResources().getDrawable(R.drawable.mode_calendar));
            VM.historymode = 0;
            SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
            PE.putInt(VM.S_HISTORYMODE, VM.historymode);
            PE.commit();
            this.val$rl_historylist.setVisibility(0);
            this.val$ll_historymonth.setVisibility(8);
            this.fragment.ma.updatef2List();
        }
    }
}
