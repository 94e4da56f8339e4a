/*
 * Fills a month group of the history expandable list with rows when it opens and empties it when
 * it closes. Group headers come from VM.monthlist, and child rows live in VM.elementlist at the
 * same index. Returning false lets the list view then expand or collapse as usual, with the data
 * already changed.
 */
package com.example.expensemanager2;

import android.view.View;
import android.widget.ExpandableListView;

class HistoryGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MainActivity.MyFragment2 fragment;

    HistoryGroupClickListener(MainActivity.MyFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // An expanded group means this click collapses it, so its child rows are dropped.
        if (parent.isGroupExpanded(groupPosition)) {
            VM.elementlist.get(groupPosition).clear();
        } else {
            // The year string and month are joined as text, not added, to form the key.
            VM.elvgroupPosition = VM.monthlist.get(groupPosition).year + VM.monthlist.get(groupPosition).month;
            // The last group, with year "0000", is built per account in VM.accountorder rather
            // than by date.
            if (groupPosition == VM.monthlist.size() - 1 && VM.monthlist.get(groupPosition).year.equals("0000")) {
                this.fragment.ma.sm.BuildMonthAccountElement(VM.current_cy.name, groupPosition, VM.accountorder);
            } else if (VM.historycd.equals("")) {
                this.fragment.ma.sm.BuildMonthElement(VM.current_cy.name, groupPosition, VM.datetocondition[VM.datetoindex], VM.ui_general_month_start - 1);
            } else {
                this.fragment.ma.sm.BuildMonthElementWithFilter(VM.current_cy.name, groupPosition, VM.datetocondition[VM.datetoindex], VM.ui_general_month_start - 1);
            }
            this.fragment.myadapter.notifyDataSetChanged();
        }
        return false;
    }
}
