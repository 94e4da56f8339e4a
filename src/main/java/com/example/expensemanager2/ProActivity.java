/*
 * Screen that shows HTML text from a string resource and a row linking to a store listing.
 * onCreate restores the saved language, inflates the layout and looks up its views, then calls
 * init. init fills a transparent WebView and makes links in one text view tappable. It also wires
 * the row to open the listing. A database helper is opened here and its handle is closed in
 * onDestroy.
 */
package com.example.expensemanager2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.util.Locale;

public class ProActivity extends Activity {
	
	ActionBar actionBar;
	SharedPreferences settings;
	TextView tv_proget;
	EditText et_serial;
	EditText et_gift;
	byte[] photo;
	TextView tv_register;
	WebView wv_pro;
	int changeFlag=0 ;
	SM sm;
	String registerResultString="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.language = settings.getString(VM.S_LANGUAGE, VM.language);
		VM.setOrientation(this,VM.ui_orientation);
		
				// "-1" marks an unset language; the device locale string is saved in its place.
				if(VM.language.equals("-1")){
					Locale current = getResources().getConfiguration().locale;
					VM.language=current.toString();
					SharedPreferences.Editor PE = settings.edit();
					PE.putString(VM.S_LANGUAGE, VM.language);
					PE.commit();
				}
		// Runs before setContentView, so the layout is inflated after the language is applied.
		VM.setLanguage(this);
		setContentView(R.layout.activity_pro);

		actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(this.getResources().getString(R.string.pro_title));
		//Init here!
		tv_proget=(TextView)findViewById(R.id.tv_proget);
		et_serial=(EditText)findViewById(R.id.et_serial);
		et_gift=(EditText)findViewById(R.id.et_gift);
		tv_register=(TextView)findViewById(R.id.tv_register);
		sm=new SM(this,SM.db_name,null,1);
		//ActionBar
				int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
			    // The platform's title view is found by name; an id of 0 or a null view leaves the
			    // colour unchanged.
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
	
	public void setBackgorund(){
		RelativeLayout bk=(RelativeLayout)findViewById(R.id.bk);
        VM.setBackground(this,bk,actionBar,VM.current_theme,VM.current_themecontent,VM.isPattern);
	}
	
	public void init(){
		wv_pro=(WebView)findViewById(R.id.wv_pro);
		wv_pro.setBackgroundColor(Color.TRANSPARENT);
		// The resource string is rendered as HTML with UTF-8 encoding, with no base URL and no
		// history URL.
		wv_pro.loadDataWithBaseURL(null, getResources().getString(R.string.pro_setnece), "text/html", "utf-8",null);

		// LinkMovementMethod makes links inside this view's text respond to taps.
		tv_proget.setMovementMethod(LinkMovementMethod.getInstance());
		
				
		RelativeLayout rl1=(RelativeLayout)findViewById(R.id.rl1);
		rl1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Builds a market URI from the id_rate string resource and hands it to whichever
				// activity can view it.
				Uri uri = Uri.parse("market://details?id=" + ProActivity.this.getResources().getString(R.string.id_rate));
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myAppLinkToMarket);
			}
			
		});
        tv_register.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				
			}});
		
	}
	
	@Override
	public void onBackPressed(){
		// Finishes the activity before the default back handling runs.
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
	
}
