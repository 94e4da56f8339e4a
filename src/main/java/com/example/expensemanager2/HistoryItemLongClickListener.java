/*
 * Turns a long-pressed history record into a prefilled new-record dialog on the fragment's
 * MainActivity. Transfers, and fee rows whose parent transfer is found, load the whole transfer
 * into tempeditingexpense and temptransferinfo, with accounts looked up in VM.accountsall. Other
 * records are copied into tempeditingexpense, and their account, category and type are saved to
 * settings. Every path that opens the dialog first sets VM.current_date, then calls
 * showDialogExpense(true), marks the keypad shown and shows a hint.
 */
package com.example.expensemanager2;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.uieasier.cashflow.R;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity.MyFragment2 fragment;

    HistoryItemLongClickListener(MainActivity.MyFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // e and r are declared once and reused by every branch; r holds the latest account lookup
        // result.
        Expense e;
        int r;
        // only child rows are handled
        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // The flat position counts visible group headers and children, and is converted to the
            // packed group and child indexes used below.
            long packedPos = ((ExpandableListView) parent).getExpandableListPosition(position);
            int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
            int childPos = ExpandableListView.getPackedPositionChild(packedPos);
            // The trailing "0000" account group is skipped, and so are GOALCOME rows.
            if (groupPos != VM.monthlist.size() - 1 || !VM.monthlist.get(groupPos).year.equals("0000")) {
                MonthElement me = VM.monthlist.get(groupPos);
                // Records the group key and the row's date in VM, as a tap on the row does.
                VM.elvgroupPosition = me.year + me.month;
                e = VM.elementlist.get(groupPos).get(childPos);
                VM.historyclickdate = e.date;
                if (e.inout != VM.GOALCOME) {
                    // Three cases follow: a transfer, a transfer fee, and any other record.
                    if (e.inout == VM.TRANSFER) {
                        // The windowopen guard keeps a second dialog from stacking on an open one.
                        if (!VM.windowopen) {
                            // Refreshes VM.accountsall, which the account lookups below index
                            // into, so it must run before them.
                            this.fragment.ma.sm.getAllAccountList(VM.accountorder, VM.ACCOUNT_ALL);
                            this.fragment.ma.tempeditingexpense.copy(e);
                            // The copy's own amount is zeroed, because the transfer amounts live
                            // in temptransferinfo.
                            this.fragment.ma.tempeditingexpense.money = "0";
                            // This fills VM.transfer_expense_out, transfer_expense_in and
                            // transfer_fee for this transfer.
                            this.fragment.ma.sm.getTransferByDateTime(e.insertdatetime);
                            // The outgoing leg is stored negative and is flipped for display, so
                            // "-25.5" becomes "25.5". A non-numeric amount throws
                            // NumberFormatException.
                            this.fragment.ma.temptransferinfo.moneyfrom = String.valueOf(0.0d - Double.parseDouble(VM.transfer_expense_out.money));
                            // The incoming amount is taken without a sign change.
                            this.fragment.ma.temptransferinfo.moneyto = VM.transfer_expense_in.money;
                            // With no fee row, moneyfee is left untouched.
                            if (VM.transfer_fee != null) {
                                this.fragment.ma.temptransferinfo.moneyfee = String.valueOf(0.0d - Double.parseDouble(VM.transfer_fee.money));
                            }
                            // Lookup is by account name plus currency. With -1 (not found), the
                            // from and to accounts keep their previous values.
                            r = VM.findAccountinAllAccountList(VM.transfer_expense_out.acount, VM.transfer_expense_out.currency);
                            if (r != -1) {
                                this.fragment.ma.temptransferinfo.acountfrom = VM.accountsall.get(r);
                                // The chosen account is also published as VM.current_account_From;
                                // the lookup below does the same for VM.current_account_To.
                                VM.current_account_From = this.fragment.ma.temptransferinfo.acountfrom;
                            }
                            r = VM.findAccountinAllAccountList(VM.transfer_expense_in.acount, VM.transfer_expense_in.currency);
                            if (r != -1) {
                                this.fragment.ma.temptransferinfo.accountto = VM.accountsall.get(r);
                                VM.current_account_To = this.fragment.ma.temptransferinfo.accountto;
                            }
                            // The new record takes the pressed row's date.
                            VM.current_date = e.date;
                            // Runs last, after every temp field and VM.current_date has been set.
                            this.fragment.ma.showDialogExpense(true);
                            // Marks the keypad as shown after the dialog opens.
                            VM.caculator_show = true;
                            ToolUI.showHint(this.fragment.ma, R.string.copoy_new);
                        }
                    } else if (e.category.equals(VM.CATEGORY_TRANSFERFEE)) {
                        // A fee row with a parent transfer is copied as that whole transfer.
                        // Without one, it is copied as a plain record.
                        Expense e1 = this.fragment.ma.sm.findTransferByTransferfee(e.insertdatetime, e.currency);
                        if (e1 == null) {
                            if (!VM.windowopen) {
                                this.fragment.ma.tempeditingexpense.copy(e);
                                if (e.inout == VM.OUTCOME) {
                                    // Outcome amounts are flipped for the dialog, so "-8" becomes
                                    // "8.0".
                                    this.fragment.ma.tempeditingexpense.money = String.valueOf(0.0d - Double.parseDouble(e.money));
                                }
                                // Each put is followed by commit, so the account, category and
                                // type are each written to settings before the dialog opens.
                                SharedPreferences.Editor PE = this.fragment.ma.settings.edit();
                                // The default account is keyed per currency name. e.inout must be
                                // a valid index into S_CATEGORY and S_TYPE.
                                PE.putString(VM.S_Account + VM.current_cy.name, e.acount);
                                PE.commit();
                                PE.putString(VM.S_CATEGORY[e.inout], e.category);
                                PE.commit();
                                PE.putInt(VM.S_TYPE[e.inout], e.type);
                                PE.commit();
                                VM.current_date = e.date;
                                this.fragment.ma.showDialogExpense(true);
                                VM.caculator_show = true;
                                ToolUI.showHint(this.fragment.ma, R.string.copoy_new);
                            }
                        } else if (!VM.windowopen) {
                            // Repeats the transfer branch above for the parent transfer e1, so the
                            // copy holds the full transfer rather than only its fee.
                            this.fragment.ma.sm.getAllAccountList(VM.accountorder, VM.ACCOUNT_ALL);
                            this.fragment.ma.tempeditingexpense.copy(e1);
                            this.fragment.ma.tempeditingexpense.money = "0";
                            // Loads the legs by e1's insertdatetime, so VM.transfer_expense_out,
                            // transfer_expense_in and transfer_fee then belong to that transfer.
                            this.fragment.ma.sm.getTransferByDateTime(e1.insertdatetime);
                            this.fragment.ma.temptransferinfo.moneyfrom = String.valueOf(0.0d - Double.parseDouble(VM.transfer_expense_out.money));
                            this.fragment.ma.temptransferinfo.moneyto = VM.transfer_expense_in.money;
                            if (VM.transfer_fee != null) {
                                this.fragment.ma.temptransferinfo.moneyfee = String.valueOf(0.0d - Double.parseDouble(VM.transfer_fee.money));
                            }
                            r = VM.findAccountinAllAccountList(VM.transfer_expense_out.acount, VM.transfer_expense_out.currency);
                            if (r != -1) {
                                this.fragment.ma.temptransferinfo.acountfrom = VM.accountsall.get(r);
                                VM.current_account_From = this.fragment.ma.temptransferinfo.acountfrom;
                            }
                            r = VM.findAccountinAllAccountList(VM.transfer_expense_in.acount, VM.transfer_expense_in.currency);
                            if (r != -1) {
                                this.fragment.ma.temptransferinfo.accountto = VM.accountsall.get(r);
                                VM.current_account_To = this.fragment.ma.temptransferinfo.accountto;
                            }
                            // The date comes from the pressed fee row, not from the transfer e1.
                            VM.current_date = e.date;
                            this.fragment.ma.showDialogExpense(true);
                            VM.caculator_show = true;
                            ToolUI.showHint(this.fragment.ma, R.string.copoy_new);
                        }
                    } else if (!VM.windowopen) {
                        // A plain record is copied as is, and its sign and settings are adjusted
                        // below.
                        this.fragment.ma.tempeditingexpense.copy(e);
                        // Only outcome amounts are flipped; income amounts keep their stored sign.
                        if (e.inout == VM.OUTCOME) {
                            this.fragment.ma.tempeditingexpense.money = String.valueOf(0.0d - Double.parseDouble(e.money));
                        }
                        SharedPreferences.Editor PE2 = this.fragment.ma.settings.edit();
                        // These are the same settings writes as for a fee row without a transfer.
                        PE2.putString(VM.S_Account + VM.current_cy.name, e.acount);
                        PE2.commit();
                        PE2.putString(VM.S_CATEGORY[e.inout], e.category);
                        PE2.commit();
                        PE2.putInt(VM.S_TYPE[e.inout], e.type);
                        PE2.commit();
                        VM.current_date = e.date;
                        this.fragment.ma.showDialogExpense(true);
                        VM.caculator_show = true;
                        ToolUI.showHint(this.fragment.ma, R.string.copoy_new);
                    }
                }
            }
        }
        // Reports the long click as not consumed.
        return false;
    }
}
