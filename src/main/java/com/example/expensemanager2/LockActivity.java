/*
 * Lets the user set, change or remove an app lock password kept in shared preferences under
 * VM.S_LOCK, where an empty value means no lock. On create it restores the saved language, then
 * init reads the stored password and labels the two actions. Tapping either action opens
 * setDialog. Type 1 asks for a new password twice and saves it when both entries match; type 2
 * asks for the current one and clears it on a match. Each success calls init again, so the labels
 * and whether unlock is enabled follow the newly stored value.
 */
package com.example.expensemanager2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.util.Locale;

public class LockActivity extends Activity {

	ActionBar actionBar;
	SharedPreferences settings;
	TextView tv_lock;
	TextView tv_unlock;
	SM sm;
	/**
	 * Stored password as last read by init; removal compares the entry against this value.
	 */
	String password="";
	/**
	 * First entry of a new password, held until the verify step compares against it.
	 */
	String passwording="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.language = settings.getString(VM.S_LANGUAGE, VM.language);
		VM.setOrientation(this,VM.ui_orientation);

			// "-1" means no language has been chosen yet; the device locale string (such as en_US)
			// is saved instead, so later launches skip this step.
			if(VM.language.equals("-1")){
				Locale current = getResources().getConfiguration().locale;
				VM.language=current.toString();
				SharedPreferences.Editor PE = settings.edit();
				PE.putString(VM.S_LANGUAGE, VM.language);
				PE.commit();
			}
		// Runs before setContentView, so the layout is inflated only after the chosen language has
		// been applied.
		VM.setLanguage(this);
		setContentView(R.layout.activity_lock);

		actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(this.getResources().getString(R.string.menu_lock));

		// The database helper lives as long as the activity; onDestroy closes its handle if it is
		// still open.
		sm=new SM(this,SM.db_name,null,1);
		//ActionBar
				int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
			    // The platform's action bar title view is looked up by name; an id of 0 or a
			    // missing view leaves the title colour unchanged.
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
		super.onDestroy();
		if (sm.db.isOpen())
			sm.db.close();
	}
	
	public void init(){
		tv_lock=(TextView)findViewById(R.id.tv_lock);
		tv_lock.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				setDialog(1);
			}
			
		});
		tv_unlock=(TextView)findViewById(R.id.tv_unlock);
		tv_unlock.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				setDialog(2);
			}
			
		});
		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		// An empty string, which is also the default when nothing is saved, means no lock: unlock
		// is then made unclickable and greyed out.
		password=settings.getString(VM.S_LOCK, "");
		if(password.compareTo("")==0){
			tv_lock.setText(this.getResources().getString(R.string.menu_slock));
			tv_unlock.setClickable(false);
			tv_unlock.setTextColor(this.getResources().getColor(R.color.Gray_Font));
		}
		else{
			tv_lock.setText(this.getResources().getString(R.string.menu_clock));
			tv_unlock.setClickable(true);
			tv_unlock.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Type 1 sets or changes the password and type 2 removes it. Any other value shows the dialog
	 * with the layout's default visibility and no handlers.
	 */
	public void setDialog(int type){
		final Dialog d=new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_password);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        final TextView tv_input=(TextView)d.findViewById(R.id.tv_input);
        final TextView tv_verify=(TextView)d.findViewById(R.id.tv_verify);
        final EditText et_unlock=(EditText)d.findViewById(R.id.et_unlock);
        final EditText et_verify=(EditText)d.findViewById(R.id.et_verify);
        final ImageView iv_unlock=(ImageView)d.findViewById(R.id.iv_unlock);
        final ImageView iv_next=(ImageView)d.findViewById(R.id.iv_next);
        
        
        if(type==1){
        	tv_input.setVisibility(View.VISIBLE);
        	et_unlock.setVisibility(View.VISIBLE);
        	iv_next.setVisibility(View.VISIBLE);
        	tv_verify.setVisibility(View.GONE);
        	et_verify.setVisibility(View.GONE);
        	iv_unlock.setVisibility(View.GONE);
        	
        	iv_next.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					passwording=et_unlock.getText().toString();
					tv_input.setVisibility(View.GONE);
		        	et_unlock.setVisibility(View.GONE);
		        	iv_next.setVisibility(View.GONE);
		        	tv_verify.setVisibility(View.VISIBLE);
		        	et_verify.setVisibility(View.VISIBLE);
		        	iv_unlock.setVisibility(View.VISIBLE);
					// The confirm listener is attached only after the first entry is taken, so
					// confirming cannot come before it.
					iv_unlock.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								String pwd;
								pwd=et_verify.getText().toString();
								// Equal strings pass, including two empty entries. In that case an
								// empty value is stored, which init then treats as no lock.
								if(pwd.compareTo(passwording)==0){
									ToolUI.showHint(LockActivity.this, R.string.hint_vpassword);
									settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
									SharedPreferences.Editor PE = settings.edit();
									PE.putString(VM.S_LOCK, pwd);
									PE.commit();
									d.dismiss();
									// Re-reads the preference and relabels the screen from the
									// value just committed.
									init();
								}
								else{
									ToolUI.showHint(LockActivity.this, R.string.hint_vpassword_fail);							
								}
							}
							
						});
				}        		
        	});
        }
        else if(type==2){
        	tv_input.setVisibility(View.VISIBLE);
        	et_unlock.setVisibility(View.VISIBLE);
        	iv_next.setVisibility(View.GONE);
        	tv_verify.setVisibility(View.GONE);
        	et_verify.setVisibility(View.GONE);
        	iv_unlock.setVisibility(View.VISIBLE);
			iv_unlock.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					String pwd;
					pwd=et_unlock.getText().toString();
					// Compares against the password loaded by the last init call, not against a
					// fresh read.
					if(pwd.compareTo(password)==0){
						settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
						SharedPreferences.Editor PE = settings.edit();
						// Writing the empty string turns the lock off.
						PE.putString(VM.S_LOCK, "");
						PE.commit();
						ToolUI.showHint(LockActivity.this, R.string.hint_dlock);
						d.dismiss();
						init();						
					}
					else{
						ToolUI.showHint(LockActivity.this, R.string.hint_vpassword_fail);						
					}
				}
				
			});
        }        
        d.show();
	}
	
	public void setBackgorund(){
		RelativeLayout bk=(RelativeLayout)findViewById(R.id.bk);
        VM.setBackground(this,bk,actionBar,VM.current_theme,VM.current_themecontent,VM.isPattern);
	}	
	
	@Override
	public void onBackPressed(){
		// The activity is finished before the default back handling runs.
		finish();	  
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) { 
	  switch (menuItem.getItemId()) { 
	  case android.R.id.home:
			finish();
			break;
	  default:
	    break;
	  } 
	  return super.onOptionsItemSelected(menuItem); 
	} 	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			
		}else{
			if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
				
			}
		}
	}	
	
}
