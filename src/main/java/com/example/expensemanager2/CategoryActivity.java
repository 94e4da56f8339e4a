/*
 * Lets the user manage two category lists, income and outcome, shown as wrapped rows of tappable
 * text chips. onCreate resolves the language, inflates the layout and opens sm, then init wires
 * the income/outcome radio group and the add button and draws the first list. setList is the core:
 * it reloads the stored sort order, rebuilds the active-category chips (each opens a
 * rename/hide/delete dialog), then rebuilds a second section of categories found in history but
 * absent from the active list (each opens a restore/delete dialog). Each path that alters data or
 * ordering ends by calling setList again, so both sections are always rebuilt from scratch.
 * changeFlag is shared by the listeners and handed back to the caller on back or home.
 */
package com.example.expensemanager2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryActivity extends Activity {

	SharedPreferences settings;
	public int otherItemPosition=10000000;
			
	ActionBar actionBar;
	ListView lv_category;
	/**
	 * Index 0 and 1 hold the hidden categories for each side; both lists are cleared and refilled
	 * on every setList call, and being static they are shared by all instances of this activity.
	 */
	public static List [] categorieshide ={new ArrayList <Category>(),new ArrayList <Category>()};
	SM sm ;
	RadioButton r_income,r_outcome;
	Button b_addnew;
	EditText et_addnew;
	/**
	 * Side currently shown; starts at income, is changed only by the radio listener, and is read
	 * by the add button's listener.
	 */
	int inout=VM.INCOME;
	RadioGroup rg;
	
	LinearLayout ll_bk,ll_sort;
	RelativeLayout rl_sort;
	ImageView iv_cfg;
	TextView tv_sortbyfrequency,tv_sortbyname;
	/**
	 * Stays 0 until a rename, hide, delete or history delete succeeds, then becomes 1; adding,
	 * restoring and frequency reset leave it unchanged.
	 */
	int changeFlag=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.language = settings.getString(VM.S_LANGUAGE, VM.language);
		VM.setOrientation(this, VM.ui_orientation);	  
		// "-1" marks a language never chosen: the device locale is stored instead, before
		// VM.setLanguage and setContentView run, so they never see the marker.
		if(VM.language.equals("-1"))
       	{
    		Locale current = getResources().getConfiguration().locale;
    		VM.language=current.toString();
    		SharedPreferences.Editor PE = settings.edit();
    		PE.putString(VM.S_LANGUAGE, VM.language);
    		PE.commit();
       	}
		VM.setLanguage(this);
		setContentView(R.layout.activity_category);
		
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);	
		actionBar.setTitle(this.getResources().getString(R.string.editcategory));
		ll_bk =(LinearLayout) findViewById(R.id.ll_bk);
		ll_sort =(LinearLayout) findViewById(R.id.ll_sort);
		rl_sort =(RelativeLayout) findViewById(R.id.rl_sort);
		tv_sortbyfrequency=(TextView) findViewById(R.id.tv_sortbyfrequency);
		tv_sortbyname=(TextView) findViewById(R.id.tv_sortbyname);
		iv_cfg =(ImageView) findViewById(R.id.iv_cfg);
		
		rg = (RadioGroup) findViewById(R.id.rg_inout);
		r_income = (RadioButton) findViewById(R.id.r_income);
		r_outcome = (RadioButton) findViewById(R.id.r_outcome);
		et_addnew = (EditText) findViewById(R.id.et_addnew);
		b_addnew = (Button) findViewById(R.id.b_addnew);
		
		// The keyboard is dismissed at start so the add field does not grab input before the user
		// taps it.
		et_addnew.clearFocus();		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_addnew.getWindowToken(), 0);
		
		// sm must exist before init(), which calls sm.getCategoryList and then setList.
		sm = new SM(this,SM.db_name, null, 1);
		
		// The system title view is found by id at runtime; if the id or the view cannot be found,
		// the title keeps its default color.
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
	    if (actionBarTitleId > 0) {
	        TextView title = (TextView) findViewById(actionBarTitleId);
	        if (title != null) {
	            title.setTextColor(Color.WHITE);
	        }
	    }        
	    
		init();
		setBackgorund();
		
	}

	@Override
	protected void onDestroy() {
		// Closes sm.db only if it is still open, so a second close is never attempted.
		if(sm.db.isOpen()) sm.db.close();
		super.onDestroy();
	}

	/**
	 * Restores the income-side borders and hides the sort panel, matching the initial value of
	 * inout.
	 */
	public void setBackgorund()
	{
		RelativeLayout bk = (RelativeLayout) findViewById(R.id.bk);
		VM.setBackground(this, bk, actionBar, VM.current_theme,VM.current_themecontent,VM.isPattern);
		r_outcome.setBackgroundResource(R.drawable.border_green_down_transparent);
		rl_sort.setBackgroundResource(R.drawable.border_green_down_transparent);
		ll_sort.setVisibility(View.GONE);
		
   	 	actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
	}
	
	
	/**
	 * Rebuilds the whole screen for one side. The chip wrap works like this: each chip is measured
	 * and added to a running row width; when the total reaches the usable width the row is flushed
	 * and the same chip is retried on a fresh row, while a chip wider than the full width gets a
	 * row of its own.
	 */
	public void setList(final int inout)
	{		    
		ll_sort.setVisibility(View.GONE);
		// The order is reread from preferences on every call, so a sort choice must be committed
		// before setList runs or the old order comes back.
		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.categoryorder =settings.getInt(VM.S_CATEGORYORDER, VM.categoryorder);	
		sm.getCategoryList( VM.categoryorder);
		String [] categories;
		VM.getcategories_name(inout);
		int i;
		
		if(inout==VM.INCOME)
		{	categories = new String [VM.categories_name.length-1];
			int j=0;
			for ( i = 0; i < VM.categories_name.length; i++) {
				String name =VM.categories_name[i];
				if (name.equals(VM.CATEGORY_OTHERS)) continue;		
				categories[j]=name;
				j++;				
			}		
		}
		else
		{					
			// Outcome drops two reserved names, so the array assumes CATEGORY_OTHERS and
			// CATEGORY_TRANSFERFEE each appear exactly once.
			categories = new String [VM.categories_name.length-2];
			int j=0;
			for ( i = 0; i < VM.categories_name.length; i++) {
				String name =VM.categories_name[i];
				if (name.equals(VM.CATEGORY_OTHERS)) continue;
				if (name.equals(VM.CATEGORY_TRANSFERFEE)) continue;
				categories[j]=name;
				j++;				
				}
		}
		
		// One dialog serves every chip in this build; each chip click re-fills its text and
		// replaces its button listeners.
		final Dialog d = new Dialog(this);
		d.setTitle(this.getResources().getString(R.string.editcategory));
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setContentView(R.layout.dialog_category_editor); 
    	final EditText et_category = (EditText) d.findViewById(R.id.et_category);    	

	
		
		final ScrollView sv_category= (ScrollView) findViewById(R.id.sv_category);		
		final LinearLayout ll_category= (LinearLayout) findViewById(R.id.ll_category);
		sv_category.setVisibility(View.GONE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Margin scaled by horizontal dpi, e.g. xdpi 320 gives round(26*320/160)=52, so a
		// 720-pixel-wide screen leaves a row width of 668.
		int gap = Math.round(26*(metrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));
		
		final int width =metrics.widthPixels-gap;
		int rbuttondrawable;
		// Green for income and for any unexpected side, red only for outcome.
		if(inout==VM.INCOME) {rbuttondrawable = R.drawable.rbutton_green;}
		else if(inout==VM.OUTCOME){rbuttondrawable = R.drawable.rbutton_red ;}
		else rbuttondrawable = R.drawable.rbutton_green;
				
		// Old rows are removed first, so repeated rebuilds never stack duplicate chips.
		ll_category.removeAllViews();
		LinearLayout l=new LinearLayout(this);
		l.setPadding(3, 3, 3, 3);
		l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		l.setGravity(Gravity.LEFT);
		l.setOrientation(LinearLayout.HORIZONTAL);
		
		int widthSoFar=0;
		
		for (i = 0; i < categories.length; i++) {
			LinearLayout LL=new LinearLayout(this);
			LL.setOrientation(LinearLayout.HORIZONTAL);
			LL.setGravity(Gravity.CENTER);
			LL.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
			final String name =categories[i];				
			TextView tv = new TextView(this);			
		    tv.setText(name);
			tv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			tv.setBackgroundDrawable(getResources().getDrawable(rbuttondrawable));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(20, 10, 20, 10);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
						
			   tv.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View view) {								
							// The dialog is filled from the stored list entry, and oldname is
							// captured at click time so the save, hide and delete listeners all
							// act on the tapped category.
							final int index=VM.findCategoryinCategoryList(name,inout);
							et_category.setText(VM.categories_name[index]);
							et_category.requestFocus();
							d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
							final String oldname=et_category.getText().toString();
														
							final ImageButton b_cancel = (ImageButton) d.findViewById(R.id.b_cancel);
							b_cancel.setOnClickListener(new View.OnClickListener() {	
								@Override
								public void onClick(View v) {							
									InputMethodManager imm = (InputMethodManager) CategoryActivity.this.getSystemService(INPUT_METHOD_SERVICE);
									EditText et_money = (EditText) d.findViewById(R.id.et_money);			
									d.dismiss();
								}
							});
													
							
							final ImageButton b_save = (ImageButton) d.findViewById(R.id.b_save);
							b_save.setOnClickListener(new View.OnClickListener() {	
								@Override
								public void onClick(View v) {
									String newname =et_category.getText().toString();
									if(newname.equals(""))
									{									
										ToolUI.showHint(CategoryActivity.this,R.string.newcategory);	
									}
									else									
									{
										// An unchanged name only closes the dialog; control still
										// falls through to the rebuild and second dismiss below.
										if(oldname.compareTo(newname)==0){d.dismiss();}		
										else 
										{
											// A name already on this side, or either reserved
											// name, is refused with the same hint, so renaming can
											// never create a duplicate.
											if(VM.findCategoryinCategoryList(newname,inout)==-1)
											{
												if (newname.equals(VM.CATEGORY_OTHERS)||newname.equals(VM.CATEGORY_TRANSFERFEE)) 
												{
													ToolUI.showHint(CategoryActivity.this,R.string.thesame);	
												}
												else
												{
													// The category row and the matching history entries
													// are both renamed, so past transactions follow the
													// new name.
													sm.updateCategoryName(oldname,newname,inout);
													sm.updateHistoryWithCateogryName(oldname,newname,inout);
													changeFlag=1;
													ToolUI.showHint(CategoryActivity.this,R.string.updated);	
												}
											}
											else											
											   ToolUI.showHint(CategoryActivity.this,R.string.thesame);	
										}
										InputMethodManager imm = (InputMethodManager) CategoryActivity.this.getSystemService(INPUT_METHOD_SERVICE);
										EditText et_money = (EditText) d.findViewById(R.id.et_money);			
			
										// Every non-empty save rebuilds the list, including
										// refused or unchanged names.
										setList(inout);
										d.dismiss();
									}										
								}
							});
							
							// With existing transactions only the hide text is offered; with none
							// only the delete button is shown. Both call the same
							// sm.deletCategory, and only the hide path skips the hint.
							int hadtransactions=sm.getCountofHistoryByCategory(oldname, "");
							final TextView tv_hide = (TextView) d.findViewById(R.id.tv_hide);
							ImageButton b_delete = (ImageButton) d.findViewById(R.id.b_delete);
							if(hadtransactions>0)
							{
								tv_hide.setVisibility(View.VISIBLE);
								b_delete.setVisibility(View.GONE);
								tv_hide.setOnClickListener(new View.OnClickListener() {	
									@Override
									public void onClick(View v) {								
										sm.deletCategory( oldname,inout);
										changeFlag=1;
										InputMethodManager imm = (InputMethodManager) CategoryActivity.this.getSystemService(INPUT_METHOD_SERVICE);
										EditText et_money = (EditText) d.findViewById(R.id.et_money);			
										setList(inout);
										d.dismiss();
									}
								});
							}
							else
							{
								b_delete.setVisibility(View.VISIBLE);
								tv_hide.setVisibility(View.GONE);
								b_delete.setOnClickListener(new View.OnClickListener() {	
									@Override
									public void onClick(View v) {								
										sm.deletCategory( oldname,inout);
										ToolUI.showHint(CategoryActivity.this,R.string.deleted);
										changeFlag=1;
										setList(inout);
										d.dismiss();
									}
								});
							}
							d.show();
						}						
			});	
			   
		   tv.setLayoutParams(params);
		   LL.addView(tv,params);
		   // measure(0, 0) passes UNSPECIFIED specs, giving the chip's natural width before it is
		   // attached to the screen.
		   LL.measure(0, 0);   
		   widthSoFar+=LL.getMeasuredWidth();
		   // A chip wider than the whole row: the current row is closed (with the now-empty
		   // wrapper), the chip gets a row of its own, and a fresh row is started.
		   if(tv.getMeasuredWidth()>width)
		   {
			 LL.removeView(tv);
			 l.addView(LL);
			 ll_category.addView(l);
			 l=new LinearLayout(CategoryActivity.this);
			 l.setPadding(0, 3, 0, 3);
			 l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			 l.setGravity(Gravity.LEFT);
			 l.setOrientation(LinearLayout.HORIZONTAL);
			 widthSoFar=0;
			 
			 LL=new LinearLayout(this);
			 LL.setOrientation(LinearLayout.HORIZONTAL);
			 LL.setGravity(Gravity.LEFT);
			 LL.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
			 LL.addView(tv,params);
			 l.addView(LL);
			 ll_category.addView(l);
			
			 l=new LinearLayout(CategoryActivity.this);
			 l.setPadding(0, 3, 0, 3);
			 l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			 l.setGravity(Gravity.LEFT);
			 l.setOrientation(LinearLayout.HORIZONTAL);
		   }
		   else
		   {
			 // Example with width 668 and chips of 300, 300, 200: the running totals 300 and 600
			 // fit, 800 overflows, so the two-chip row is flushed and the 200 chip is retried on a
			 // new row.
			 if(widthSoFar>=width)
			 {
				// An empty row accepts the chip even past the limit, which keeps the retry below
				// from looping forever.
				if(l.getChildCount()==0)
				{
					l.addView(LL);
				}
				else
				{
				 ll_category.addView(l);
				 l=new LinearLayout(CategoryActivity.this);
				 l.setPadding(0, 3, 0, 3);
				 l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				 l.setGravity(Gravity.LEFT);
				 l.setOrientation(LinearLayout.HORIZONTAL);
				 widthSoFar=0;
				 // Steps the loop back so the same category is rebuilt and placed on the new row.
				 i--;
				}
			 }
			 else
			 {
				l.addView(LL);
			 }
		   }			  	  			  			  
		}
		// The last, partly filled row is never flushed inside the loop, so it is added here.
		ll_category.addView(l);		
		sv_category.setVisibility(View.VISIBLE);
		
		iv_cfg.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {								
				// The cog toggles the sort panel; setList always starts with it hidden.
				if(ll_sort.getVisibility()==View.GONE) ll_sort.setVisibility(View.VISIBLE);
				else ll_sort.setVisibility(View.GONE);
						
			}
		});
		
		tv_sortbyfrequency.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {								
				settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
				// The in-memory order and the stored order are both set, then committed before
				// setList rereads it.
				VM.categoryorder=VM.ORDERBYCATEGORYFREQUENCY;
				SharedPreferences.Editor PE = settings.edit();
				PE.putInt(VM.S_CATEGORYORDER,VM.categoryorder);
				PE.commit();
				setList(inout);						
			}
		});
		
		tv_sortbyname.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {								
				settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
				VM.categoryorder=VM.ORDERBYCATEGORYNAME;
				SharedPreferences.Editor PE = settings.edit();
				PE.putInt(VM.S_CATEGORYORDER,VM.categoryorder);
				PE.commit();
				setList(inout);						
			}
		});
		
		final TextView tv_resetfrequency=(TextView) findViewById(R.id.tv_resetfrequency);
		tv_resetfrequency.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {								
				// Rebuilds afterwards so a frequency-based order reflects the reset counts.
				sm.updateCategoryFrequencytoZero(inout);
				setList(inout);						
			}
		});
		
		//History: categories used in past transactions but no longer in the category list
		sm.getCategoryListFromHistory("");			
		 // For each side, history categories whose names are missing from the current list are
		 // collected as hidden; z is used both as the list index and as the side passed to the
		 // lookup.
		 for(int z=0;z<=1;z++)
	     {
			 categorieshide[z].clear();
		     for (i = 0; i < VM.categories_history[z].size(); i++) 
		     {
	     		Category g=VM.categories_history[z].get(i);
	     		if(VM.findCategoryinCategoryList(g.name,z)==-1) 
	     			categorieshide[z].add(g);
		     }
	     }
			 
		 final LinearLayout ll_history= (LinearLayout) findViewById(R.id.ll_history);
		 // Indexing by inout assumes the side values are 0 and 1; with nothing hidden the section
		 // is hidden and the rest of the method is skipped.
		 if(categorieshide[inout].size()==0){
			 ll_history.setVisibility(View.GONE);
		 	 return ;
		 }
		 else ll_history.setVisibility(View.VISIBLE);
		 
		
		rbuttondrawable = R.drawable.rbutton_unselect1;
		final LinearLayout ll_categoryhistory= (LinearLayout) findViewById(R.id.ll_categoryhistory);
		ll_categoryhistory.removeAllViews();
		LinearLayout l1=new LinearLayout(this);
		l1.setPadding(3, 3, 3, 3);
		l1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		l1.setGravity(Gravity.LEFT);
		l1.setOrientation(LinearLayout.HORIZONTAL);
		 widthSoFar=0;
		
		// One history dialog serves every hidden chip; each click replaces its listeners.
		final Dialog dh = new Dialog(this);
		dh.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dh.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dh.setContentView(R.layout.dialog_categoryhistory_editor);
				
		for (i = 0; i < categorieshide[inout].size(); i++) {
			
			LinearLayout LL=new LinearLayout(this);
			LL.setOrientation(LinearLayout.HORIZONTAL);
			LL.setGravity(Gravity.CENTER);
			LL.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
			final Category g=(Category) categorieshide[inout].get(i);
			final String name =g.name;				
			TextView tv = new TextView(this);			
		    // Shows the name with its stored count, e.g. "Food(12)".
		    tv.setText(name+"("+g.times+")");
			tv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			tv.setBackgroundDrawable(getResources().getDrawable(rbuttondrawable));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(20, 10, 20, 10);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
						
			   tv.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View view) {
							  TextView tv_show = (TextView) dh.findViewById(R.id.tv_show);
							  tv_show.setOnClickListener(new View.OnClickListener() {	
									@Override
									public void onClick(View v) {
										String times=g.times;		
										// A restored category keeps its old count and is numbered
										// one past the current list size; after the rebuild it is
										// found in the list again, so it leaves the hidden
										// section.
										int number=VM.categories[inout].size()+1;
										Category c = new Category(name,inout,"",times,number);
								    	sm.insertNewCategory(c);
								    	setList(inout);
								    	dh.dismiss();
									}
							  });
							  
							  ImageButton b_delete = (ImageButton) dh.findViewById(R.id.b_delete);
							    b_delete.setOnClickListener(new View.OnClickListener() {	
									@Override
									public void onClick(View v) {
										// Created inside the click on the main thread, so
										// handleMessage runs there and can safely update views
										// after the worker finishes.
										final Handler mHandlerD = new Handler(){
										    @Override
										    public void handleMessage(Message msg){
										    		if (msg.what == 1){    					    			
										    			ToolUI.showHint(CategoryActivity.this,R.string.deleted);	
										    			setList(inout);
										    			dh.dismiss();
										    		}											    		
										    	}
										};
										
										final ProgressDialog pd = ProgressDialog.show(CategoryActivity.this,
										           "",CategoryActivity.this.getResources().getString(R.string.r_hintdelete) , true);
									           	    
									    // The history delete runs off the main thread behind a
									    // progress dialog; message 1 triggers the hint, the
									    // rebuild and the dialog close.
									    new Thread(new Runnable(){
									    	  @Override
									          public void run(){									   
									    		  sm.deleteHistoryByCategoryName(name,inout);
									    		  changeFlag=1;
									    		  Message message= new Message();
									              message.what = 1;								              
									              mHandlerD.sendMessage(message);
									              pd.dismiss();
									          }
									    }).start();
									}
							  });
							    							    
							    dh.show();								
						}						
			});	
			   
		   tv.setLayoutParams(params);
		   // Gray text sets hidden categories apart from active ones.
		   tv.setTextColor(getResources().getColor(R.color.Gray_Border));
		   LL.addView(tv,params);
		   LL.measure(0, 0);   
		   widthSoFar+=LL.getMeasuredWidth();
		   // Same wrapping as the active section, except that the oversize chip's row uses a
		   // separate local, lb.
		   if(tv.getMeasuredWidth()>width)
		   {
			 LL.removeView(tv);
			 l1.addView(LL);
			 ll_categoryhistory.addView(l1);
			 LinearLayout lb=new LinearLayout(CategoryActivity.this);
			 lb.setPadding(0, 3, 0, 3);
			 lb.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			 lb.setGravity(Gravity.LEFT);
			 lb.setOrientation(LinearLayout.HORIZONTAL);
			 widthSoFar=0;
			 
			 LL=new LinearLayout(this);
			 LL.setOrientation(LinearLayout.HORIZONTAL);
			 LL.setGravity(Gravity.LEFT);
			 LL.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
			 LL.addView(tv,params);
			 lb.addView(LL);
			 ll_categoryhistory.addView(lb);
			
			 l1=new LinearLayout(CategoryActivity.this);
			 l1.setPadding(0, 3, 0, 3);
			 l1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			 l1.setGravity(Gravity.LEFT);
			 l1.setOrientation(LinearLayout.HORIZONTAL);
		   }
		   else
		   {
			 if(widthSoFar>=width)
			 {
				if(l1.getChildCount()==0)
				{
					l1.addView(LL);
				}
				else
				{
				 ll_categoryhistory.addView(l1);
				 l1=new LinearLayout(CategoryActivity.this);
				 l1.setPadding(0, 3, 0, 3);
				 l1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				 l1.setGravity(Gravity.LEFT);
				 l1.setOrientation(LinearLayout.HORIZONTAL);
				 widthSoFar=0;
				 i--;
				}
			 }
			 else
			 {
				l1.addView(LL);
			 }
		   }			  	  			  			  
		}
		
		ll_categoryhistory.addView(l1);
		
		
		
		
	}
	
	/**
	 * Switches the border colors to the chosen side (green income, red outcome), then rebuilds;
	 * any other value keeps the current colors but still rebuilds.
	 */
	public void inoutChecked(int inout)
	{				     							
		if(inout==VM.INCOME)
		{
			 ll_bk.setBackgroundResource(R.drawable.border_green_4);			
			 r_income.setBackgroundResource(R.drawable.border_green_up);
			 r_outcome.setBackgroundResource(R.drawable.border_green_down_transparent);
			 rl_sort.setBackgroundResource(R.drawable.border_green_down_transparent);
		}
		else if(inout==VM.OUTCOME)
		{
			 ll_bk.setBackgroundResource(R.drawable.border_red_4);
			 r_income.setBackgroundResource(R.drawable.border_red_down_transparent);
			 r_outcome.setBackgroundResource(R.drawable.border_red_up);
			 rl_sort.setBackgroundResource(R.drawable.border_red_down_transparent);
		}
		setList(inout);
	}
	
	public void init()
	{
		WebView wv_pro = (WebView) findViewById(R.id.wv_pro);
   		// Loads a resource string as HTML with no base URL.
   		wv_pro.loadDataWithBaseURL(null,this.getResources().getString(R.string.pro_setnece_empty), "text/html", "utf-8", null);
       			
		
		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.categoryorder =settings.getInt(VM.S_CATEGORYORDER, VM.categoryorder);		
		// Loads the stored order and list before the first setList below.
		sm.getCategoryList(VM.categoryorder);
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
				

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(checkedId==R.id.r_income)
				{	
					// The field is set before inoutChecked so the add button afterwards works on
					// the side being shown.
					inout=VM.INCOME;
					inoutChecked(VM.INCOME);		
				}
				else if(checkedId == R.id.r_outcome)
				{
					inout=VM.OUTCOME;
					inoutChecked(VM.OUTCOME);					
				}
					
			}
		});
		
		 // Adds a name or bumps an existing one: empty input shows a hint only; reserved names are
		 // always refused; a new name is inserted with count max+1; an existing name gets its
		 // count raised to max+1 and is reported as already present.
		 b_addnew.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					String newcategory=et_addnew.getText().toString();
					if(newcategory.equals(""))
					{									
						ToolUI.showHint(CategoryActivity.this,R.string.newcategory);	
					}
					else									

					{
						int has = VM.findCategoryinCategoryList(newcategory, inout);
						// Computed before the checks, so it is fetched even when the name is then
						// refused.
						int times=sm.getMaxTimesOfCategory(inout)+1;
					    	
				    	if(has==-1)
				    	{
				    		if (newcategory.equals(VM.CATEGORY_OTHERS)||newcategory.equals(VM.CATEGORY_TRANSFERFEE)) 
				    		{
				    			ToolUI.showHint(CategoryActivity.this,R.string.thesame);	
				    		}
				    		else 
				    		{	
					    		int number=VM.categories[inout].size()+1;
					    		// The count is stored as a string, e.g. max 4 gives "5".
					    		Category c = new Category(newcategory,inout,"",""+times,number);
					    		sm.insertNewCategory(c);
					    		ToolUI.showHint(CategoryActivity.this,R.string.added);
					    		hideIMM();
					    		VM.current_cg=c;
				    		}
				    	}
				    	else
				    	{
				    		if (newcategory.equals(VM.CATEGORY_OTHERS)||newcategory.equals(VM.CATEGORY_TRANSFERFEE)) 
				    		{
				    			ToolUI.showHint(CategoryActivity.this,R.string.thesame);	
				    		}
				    		else 
				    		{
				    			VM.current_cg=VM.categories[inout].get(has);
				    			sm.updateCategoryTimes(VM.current_cg,times);
				    			ToolUI.showHint(CategoryActivity.this,R.string.thesame);
				    		}
				    	}					            

						// Any non-empty entry rebuilds the list and clears the field, whether it
						// was added, bumped or refused.
						setList(inout);	
						et_addnew.setText("");
					}																
				}
			});				
    	// First build uses the initial side, income.
    	setList(inout);
	}

	/**
	 * Looks the add field up again by id rather than using the field; both refer to the same view.
	 */
	public void hideIMM()
	{    	
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText et_addnew = (EditText) findViewById(R.id.et_addnew);
		imm.hideSoftInputFromWindow(et_addnew.getWindowToken(), 0);        
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE)
	    {
	         
	    }
	    else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	    	
	    }
	}
	
	
	@Override
	public void onBackPressed() {
		// Returns RESULT_OK with changeFlag so the caller can tell whether any rename, hide or
		// delete happened.
		Bundle bundle = new Bundle();	
     	bundle.putInt("changeFlag", changeFlag);     	 	
     	Intent it = new Intent();
     	it.putExtras(bundle);  
     	setResult(Activity.RESULT_OK,it);	
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch(item.getItemId()){
	  // Home returns the same result as back, then finishes; the case falls into the default break
	  // and the superclass is still called.
	  case android.R.id.home:
		  Bundle bundle = new Bundle();	
	      	bundle.putInt("changeFlag", changeFlag);     	 	
	      	Intent it = new Intent();
	      	it.putExtras(bundle);  
	      	setResult(Activity.RESULT_OK,it);	
			finish();
	    default:
	    break;
	  }
	  return super.onOptionsItemSelected(item);
	}
	
}
