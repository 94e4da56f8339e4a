/*
 * Fills a list with one editable row per budget or target entry, where the types code picks the
 * data: 0 and 1 read expense lists, 2 and 3 read income lists. getView reads the entry by position
 * from one of four BudgetActivity lists, then colours and formats it. It also wires two dialogs: a
 * calculator for the amount and a single-choice list for the repeat type. A repeat choice is
 * written into the shared list entry and passed to activity.updateDB. Closing either dialog calls
 * activity.setTitle with the same types code.
 */
package com.example.expensemanager2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

public class BudgetAllocateItemAdapter extends BaseAdapter{
	BudgetActivity activity;
	int t = 0, firstopeneditor = 0, types = 0;
	TextView tv_title;
	LayoutInflater myInflater;
	SM sm;
	// Repeat type labels, indexed by repeat type
	int[] repeat = {R.string.b_yealy, R.string.b_monthly, R.string.b_weekly};
	
	/**
	 * Caches the inflater and the activity's sm for getView and the lite check. Any types value
	 * other than 0, 1 or 2 is treated as the income-type list.
	 */
	public BudgetAllocateItemAdapter(BudgetActivity activity, int types, TextView tv_title) {  
		this.activity = activity;
		this.tv_title = tv_title;
		this.types = types;
		myInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		t = 0;
		this.sm = activity.sm;
	}
	
	@Override
	public int getCount() {
		// The count comes from VM's static category or type tables, but getView indexes the
		// activity's cts_* lists. Each list therefore needs at least as many entries as the
		// matching VM table, or get(position) throws.
		return (types == 0 ? VM.categories[VM.OUTCOME].size() : 
				(types == 1 ? VM.types[VM.OUTCOME].length : 
					(types == 2 ? VM.categories[VM.INCOME].size() : VM.types[VM.INCOME].length)));
	}

	@Override
	public Object getItem(int position) {
		// Rows read their data straight from the activity lists by position, so no item object or
		// id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		myInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// convertView is ignored: each call builds a fresh row and two fresh dialogs, so every
		// listener closes over this row's position.
		View row = myInflater.inflate(R.layout.lv_item_budgetallocate, null);
		
		final TextView tv_category = (TextView) row.findViewById(R.id.tv_category);
		final TextView tv_budgettype = (TextView) row.findViewById(R.id.tv_budgettype);
		final TextView tv_budgetamount = (TextView) row.findViewById(R.id.tv_budgetamount);
		
		CategoryTemp ct;
		double amount;
		// types picks the source list: 0 uses cts_budget, 1 cts_budget_type, 2 cts_target, and any
		// other value cts_target_type. The amount is stored as text, and parseDouble throws
		// NumberFormatException if it is not numeric.
		if (types == 0) {
			ct = activity.cts_budget.get(position);
			amount = Double.parseDouble(ct.amount);
		} else if (types == 1) {
			ct = activity.cts_budget_type.get(position);
			amount = Double.parseDouble(ct.amount);
		} else if (types == 2) {
			ct = activity.cts_target.get(position);
			amount = Double.parseDouble(ct.amount);
		} else {
			ct = activity.cts_target_type.get(position);
			amount = Double.parseDouble(ct.amount);
		}
		
		// A zero amount greys the whole row. Otherwise expense rows (types 0 and 1) are red and
		// income rows are green, with the repeat label in black.
		if (amount == 0) {
			tv_category.setTextColor(activity.getResources().getColor(R.color.Gray_Font));
			tv_budgetamount.setTextColor(activity.getResources().getColor(R.color.Gray_Border));
			tv_budgettype.setTextColor(activity.getResources().getColor(R.color.Gray_Border));
		} else {
			if (types == 0 || types == 1) {
				tv_category.setTextColor(activity.getResources().getColor(R.color.Red_Deep));
				tv_budgetamount.setTextColor(activity.getResources().getColor(R.color.Red_Deep));
				tv_budgettype.setTextColor(Color.BLACK);
			} else {
				tv_category.setTextColor(activity.getResources().getColor(R.color.Green_Deep));
				tv_budgetamount.setTextColor(activity.getResources().getColor(R.color.Green_Deep));
				tv_budgettype.setTextColor(Color.BLACK);
			}
		}
		
		// Drops a trailing ".0" from the double's text, so 250.0 shows as "250" while 12.5 stays
		// "12.5".
		String tmp = amount + "";
		if (tmp.length() > 2 && (tmp.substring(tmp.length() - 2, tmp.length())).equals(".0")) {
			tmp = tmp.substring(0, tmp.length() - 2);
        }
		tv_budgetamount.setText(tmp);
		
		// Built-in category keys are replaced by localized names. If the entry has a type (type !=
		// -1), the string resource VM.types[inout][type] replaces the category text.
		String gategorytemp = ct.category;
		if (gategorytemp.equals(VM.CATEGORY_OTHERS)) {
			gategorytemp = activity.getResources().getString(R.string.c_others);
		} else if  (gategorytemp.equals(VM.CATEGORY_TRANSFERFEE)) {
			gategorytemp = activity.getResources().getString(R.string.c_transferfee);
		} 
		if (ct.type != -1) {
			gategorytemp = activity.getResources().getString(VM.types[ct.inout][ct.type]);
		}
		tv_category.setText(gategorytemp);

		// Only the three known repeat codes set a label; any other value leaves the layout's own
		// text.
		if (ct.repeattype == VM.BUDGETYEARLY) {
			tv_budgettype.setText(activity.getResources().getString(R.string.b_yealy));
		} else if (ct.repeattype == VM.BUDGETMONTHLY) {
			tv_budgettype.setText(activity.getResources().getString(R.string.b_monthly));
		} else if (ct.repeattype == VM.BUDGETWEEKLY) {
			tv_budgettype.setText(activity.getResources().getString(R.string.b_weekly));
		}
		
		final int index = position;
        
		// The edit-box background marks the amount as tappable for editing.
		tv_budgetamount.setBackgroundResource(android.R.drawable.editbox_background_normal);
        // Calculator dialog for editing the amount
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_caculator_new);
        
        // A transparent window background leaves only the layout's own drawing visible around the
        // dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
        // Dialog for choosing repeat type
        final Dialog startdialog = new Dialog(activity);
        startdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        startdialog.setContentView(R.layout.lv_filter);
		
        startdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
        // On dismissal, each branch passes the types code to activity.setTitle; any value above 2
        // is sent as 3.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (types == 0) {
                	activity.setTitle(0);
                } else if (types == 1) {
                	activity.setTitle(1);
                } else if (types == 2) {
                	activity.setTitle(2);
                } else {
                	activity.setTitle(3);
                }
                dialog.dismiss();
            }
        });
        
        startdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (types == 0) {
                	activity.setTitle(0);
                } else if (types == 1) {
                	activity.setTitle(1);
                } else if (types == 2) {
                	activity.setTitle(2);
                } else {
                	activity.setTitle(3);
                }
                startdialog.dismiss();
            }
        });
        
        // In the lite build, unless VM.checkserialsed passes, rows that carry a type (ct.type !=
        // -1) get no click listeners. Their amount and repeat type then cannot be edited, while
        // category rows stay editable.
        if (VM.isLiteVersion && !VM.checkserialsed(activity, sm) && ct.type != -1) {
        	tv_budgetamount.setOnClickListener(null);
        	tv_budgettype.setOnClickListener(null);
        } else {
	        tv_budgetamount.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					CalculatorDialogBudget cb;
					if (types == 0) {
						// The calculator gets the same list this row was read from, together with
						// the row's views and index.
						cb = new CalculatorDialogBudget(activity.cts_budget);
					} else if (types == 1) {
						cb = new CalculatorDialogBudget(activity.cts_budget_type);
					} else if (types == 2) {
						cb = new CalculatorDialogBudget(activity.cts_target);
					} else {
						cb = new CalculatorDialogBudget(activity.cts_target_type);
					}
					cb.start(dialog, tv_budgetamount, tv_category, tv_budgettype, index, activity);
					dialog.show();
				}
			});
	        
	        
	        tv_budgettype.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					startdialog.show();
				}
			});
        }
        // Listview for choosing repeat type
        
        String[] repeats = new String[3];
        // Labels follow the order of the repeat array, and that order also sets the stored value:
        // repeattype is used as the checked list position, and a click stores the clicked position
        // back as repeattype.
        repeats[0] = activity.getResources().getString(repeat[0]);
        repeats[1] = activity.getResources().getString(repeat[1]);
        repeats[2] = activity.getResources().getString(repeat[2]);
        ListView lv_repeat = (ListView) startdialog.findViewById(R.id.lv_filter);
        lv_repeat.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
        ArrayAdapter<String> adapter_lv = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, repeats);
		lv_repeat.setAdapter(adapter_lv);
		if (types == 0) {
			// repeattype must be 0 to 2 to check an item in this three-item list.
			lv_repeat.setItemChecked(activity.cts_budget.get(index).repeattype, true);
		} else if (types == 1) {
			lv_repeat.setItemChecked(activity.cts_budget_type.get(index).repeattype, true);
		} else if (types == 2) {
			lv_repeat.setItemChecked(activity.cts_target.get(index).repeattype, true);
		} else {
			lv_repeat.setItemChecked(activity.cts_target_type.get(index).repeattype, true);
		}
		lv_repeat.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The shared entry is changed in place before updateDB, so the next getView for
				// this row reads the new value from the list.
				if (types == 0) {
					activity.cts_budget.get(index).repeattype = position;
					activity.updateDB(activity.cts_budget.get(index));
				} else if (types == 1) {
					activity.cts_budget_type.get(index).repeattype = position;
					activity.updateDB(activity.cts_budget_type.get(index));
				} else if (types == 2) {
					activity.cts_target.get(index).repeattype = position;
					activity.updateDB(activity.cts_target.get(index));
				} else {
					activity.cts_target_type.get(index).repeattype = position;
					activity.updateDB(activity.cts_target_type.get(index));
				}
				// The label comes from repeat[position], the same index just stored as repeattype.
				tv_budgettype.setText(activity.getResources().getString(repeat[position]));
				startdialog.dismiss();
			}
		});
		return row;
	}
}
