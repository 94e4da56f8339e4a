/*
 * Opens an editor for a tapped history row through the fragment's MainActivity. Transfers, and fee
 * rows whose parent transfer is found, open the transfer editor; other rows except GOALCOME open
 * the expense editor. Before that it records the row's group key and date in VM.elvgroupPosition
 * and VM.historyclickdate. Nothing opens while VM.windowopen is set.
 */
package com.example.expensemanager2;

import android.view.View;
import android.widget.ExpandableListView;

class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {
    final MainActivity.MyFragment2 fragment;

    HistoryChildClickListener(MainActivity.MyFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The trailing "0000" account group and GOALCOME rows do not open an editor.
        if (groupPosition != VM.monthlist.size() - 1 || !VM.monthlist.get(groupPosition).year.equals("0000")) {
            MonthElement me = VM.monthlist.get(groupPosition);
            VM.elvgroupPosition = me.year + me.month;
            // VM.elementlist holds each group's children at the same indexes as VM.monthlist.
            Expense e = VM.elementlist.get(groupPosition).get(childPosition);
            VM.historyclickdate = e.date;
            if (e.inout != VM.GOALCOME) {
                if (e.inout == VM.TRANSFER) {
                    if (!VM.windowopen) {
                        this.fragment.ma.editorDialogTransfer(false, e);
                    }
                } else if (e.category.equals(VM.CATEGORY_TRANSFERFEE)) {
                    // A fee row's parent transfer is looked up by its insertdatetime and currency.
                    // If none is found, the fee is edited as a plain record.
                    Expense e1 = this.fragment.ma.sm.findTransferByTransferfee(e.insertdatetime, e.currency);
                    if (e1 == null) {
                        if (!VM.windowopen) {
                            this.fragment.ma.editDialog_Expense(false, e);
                        }
                    } else if (!VM.windowopen) {
                        this.fragment.ma.editorDialogTransfer(false, e1);
                    }
                } else if (!VM.windowopen) {
                    this.fragment.ma.editDialog_Expense(false, e);
                }
            }
        }
        // Returns false, so the click is reported as not handled.
        return false;
    }
}
