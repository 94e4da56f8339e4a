/*
 * Switches the overview chart between a balance kind and the rate view, with all state kept in
 * preferences. The current kind is read from VM.S_CHART, defaulting to VM.BALANCE. Leaving either
 * balance kind saves which one it was under VM.S_CHART_BALANCETYPE and switches to VM.RATE.
 * Leaving rate restores the saved kind, so BALANCENOGOALS goes to RATE and back to BALANCENOGOALS.
 * The static overview and the chart are then redrawn.
 */
package com.example.expensemanager2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.uieasier.cashflow.R;

class OverviewChartClickListener implements View.OnClickListener {
    final MainActivity.MyFragment1 fragment;
    private final TextView tv_chart;

    OverviewChartClickListener(MainActivity.MyFragment1 fragment, TextView textView) {
        this.fragment = fragment;
        this.tv_chart = textView;
    }

    @Override
    public void onClick(View v) {
        this.fragment.ma.settings = this.fragment.ma.getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
        int chartstate = this.fragment.ma.settings.getInt(VM.S_CHART, VM.BALANCE);
        SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
        if (chartstate == VM.BALANCE || chartstate == VM.BALANCENOGOALS) {
            // VM.balancecurrent keeps the kind being left, so the in-memory value matches what is
            // saved.
            VM.balancecurrent = chartstate;
            PE.putInt(VM.S_CHART_BALANCETYPE, VM.balancecurrent);
            PE.commit();
            PE.putInt(VM.S_CHART, VM.RATE);
            PE.commit();
            this.tv_chart.setText(this.fragment.ma.getResources().getString(R.string.rate));
        } else if (chartstate == VM.RATE) {
            // If no balance kind was ever saved, this returns to VM.BALANCE and shows the profit
            // label.
            VM.balancecurrent = this.fragment.ma.settings.getInt(VM.S_CHART_BALANCETYPE, VM.BALANCE);
            PE.putInt(VM.S_CHART, VM.balancecurrent);
            PE.commit();
            if (VM.balancecurrent == VM.BALANCE) {
                this.tv_chart.setText(this.fragment.ma.getResources().getString(R.string.profit));
            } else if (VM.balancecurrent == VM.BALANCENOGOALS) {
                this.tv_chart.setText(this.fragment.ma.getResources().getString(R.string.overview_wiithoutgoal));
            }
        }
        // This runs even when the stored value is none of the three kinds; in that case nothing is
        // toggled and only a redraw happens.
        this.fragment.showOverViewStatic();
        this.fragment.showChart(false, "shartchange");
    }
}
