/*
 * Shows a preview-and-save screen for the app's theme and keeps every choice in the temp fields
 * until Save copies them into VM's static fields and SharedPreferences. onCreate resolves the
 * language, binds the views and calls init. init first runs setPattern to load the saved gallery
 * indices, then setManual to load the saved RGB channels, so both previews have values before the
 * radio group picks which one to show. Gallery, seek bar and radio listeners change only temp
 * fields and the preview, and most of them repeat the lite check that swaps Save for the pro link.
 * Every result intent carries changeFlag, which is 1 only after a Save.
 */
package com.example.expensemanager2;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.uieasier.cashflow.R;

/**
 * Theme picker screen. The user chooses either a pattern theme (a title image and a content image
 * from two galleries) or manual RGB colours for the title and content. Every change previews at
 * once, settings are written only on Save, and Save, back or home return changeFlag to the caller.
 */
public class ThemeActivity extends Activity {
	ActionBar actionBar; 
	SharedPreferences settings;
	RelativeLayout bk;
	Gallery gt,gc;
	SM sm;
	/**
	 * Sent back to the caller on every exit; it stays 0 unless a Save click ran, which sets it to
	 * 1.
	 */
	int changeFlag = 0;	
	/**
	 * temptitle and tempcontent are the selected positions in gt and gc; setPattern starts them
	 * from the saved theme and each gallery selection changes them.
	 */
	int temptitle = 0;
	int tempcontent=0;
	/**
	 * 1 while the pattern radio is checked and 0 for manual colours; Save uses it to choose which
	 * set of keys to write.
	 */
	int temppattern = 1;
	/**
	 * Packed ARGB colours built from the title and content channels; setManual replaces the
	 * initial 120 before any preview uses it.
	 */
	int tempcolortt = 120;
	int tempcolortc = 120;
	TextView tv_save,tv_ttr,tv_ttb,tv_ttg,tv_tcr,tv_tcg,tv_tcb,tv_proget;
	RadioGroup rg;
	RadioButton radio0,radio1;
	LinearLayout rl_tt,rl_tc;
	RelativeLayout rr_pattern;
	/**
	 * Title and content channels, each expected in 0 to 255 for Color.rgb; setManual loads them
	 * and the seek bars update them.
	 */
	int temptr = 0, temptg = 0, temptb = 0;
	int tempcr = 0, tempcg = 0, tempcb = 0;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
        // The language is resolved before setContentView, so the layout is inflated only after
        // VM.setLanguage has run.
        settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
        VM.language = settings.getString(VM.S_LANGUAGE, VM.language);        
        VM.setOrientation(this, VM.ui_orientation);
        // "-1" marks no stored choice: the device locale string, such as en_US, is used and saved,
        // so later launches skip this branch.
        if (VM.language.equals("-1")){
        	VM.language = this.getResources().getConfiguration().locale.toString();
        	SharedPreferences.Editor PE = settings.edit();
			PE.putString(VM.S_LANGUAGE, VM.language);
			PE.commit();
        }
		VM.setLanguage(this);
		
		setContentView(R.layout.activity_theme);
		
		// sm is passed to every VM.checkserialsed call, and its db is closed in onDestroy.
		sm = new SM(this, SM.db_name, null, 1);
		
		actionBar=this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.theme_titler));
		
		gt = (Gallery)this.findViewById(R.id.gt);
		gc = (Gallery)this.findViewById(R.id.gc);
		tv_save = (TextView)this.findViewById(R.id.tv_save);
		rg = (RadioGroup)this.findViewById(R.id.rg);
		radio0 = (RadioButton)this.findViewById(R.id.radio0);
		radio1 = (RadioButton)this.findViewById(R.id.radio1);
		
		rl_tt = (LinearLayout)this.findViewById(R.id.rl_tt);
		rl_tc = (LinearLayout)this.findViewById(R.id.rl_tc);
		rr_pattern = (RelativeLayout)this.findViewById(R.id.rr_pattern);
		
		
		tv_ttr = (TextView)this.findViewById(R.id.tv_ttr);
		tv_ttg = (TextView)this.findViewById(R.id.tv_ttg);
		tv_ttb = (TextView)this.findViewById(R.id.tv_ttb);
		tv_tcr = (TextView)this.findViewById(R.id.tv_tcr);
		tv_tcg = (TextView)this.findViewById(R.id.tv_tcg);
		tv_tcb = (TextView)this.findViewById(R.id.tv_tcb);
		
	
		tv_proget = (TextView) this.findViewById(R.id.tv_proget);
		tv_proget.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent(ThemeActivity.this, ProActivity.class);
    			startActivity(intent);
			}
		});

		bk = (RelativeLayout)this.findViewById(R.id.bk);
		
		// make the action bar title white
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        // getIdentifier returns 0 when the platform has no such id, and findViewById may return
        // null, so both are checked before recolouring.
        if (actionBarTitleId > 0) {
            TextView title = (TextView) findViewById(actionBarTitleId);
            if (title != null) {
                title.setTextColor(Color.WHITE);
            }                             
        }
		// init has to run first to fill the temp fields and attach the listeners; setBackgorund
		// then passes VM's current fields to VM.setBackground as the last paint step of onCreate.
		init();
		setBackgorund();
	}

	protected void onDestroy(){
		super.onDestroy();
		// Closes sm.db only while it is still open, so no second close is attempted.
		if (sm.db.isOpen()){
			sm.db.close();
		}
	}
	
	/**
	 * Passes the committed values held in VM rather than the temp fields, so it reflects what was
	 * last saved, not the preview.
	 */
	public void setBackgorund(){
		VM.setBackground(this, bk, actionBar, VM.current_theme,VM.current_themecontent, VM.isPattern);
	}
	
	/**
	 * Paints the manual-colour preview, with the content colour on the root layout and the title
	 * colour on the action bar. Hiding and showing the title right after the drawable is set makes
	 * the action bar redraw with it.
	 */
	public void setBackground2(){
		ColorDrawable cd = new ColorDrawable(tempcolortc);
		bk.setBackgroundDrawable(cd);
		ColorDrawable cd1 = new ColorDrawable(tempcolortt);		
		actionBar.setBackgroundDrawable(cd1);
		actionBar.setDisplayShowTitleEnabled(false);
	    actionBar.setDisplayShowTitleEnabled(true);
	}
	
	/**
	 * Loads the six saved channels, falling back to defaults, mirrors each one into its label and
	 * seek bar, and builds both preview colours. With the defaults the title is
	 * Color.rgb(144,182,0) = 0xFF90B600 and the content is Color.rgb(242,243,227) = 0xFFF2F3E3.
	 */
	public void setManual(){
		settings = getSharedPreferences(VM.G_SETTING,Context.MODE_PRIVATE);		
		temptr = settings.getInt(VM.S_TTR, 144);
		temptg = settings.getInt(VM.S_TTG, 182);
		temptb = settings.getInt(VM.S_TTB, 0);
		// Progress is set before the listeners are attached, so these first setProgress calls do
		// not trigger a preview.
		SeekBar sb_ttr = (SeekBar)this.findViewById(R.id.sb_ttr);
		tv_ttr.setText(""+temptr);
		sb_ttr.setProgress(temptr);
		SeekBar sb_ttg = (SeekBar)this.findViewById(R.id.sb_ttg);
		tv_ttg.setText(""+temptg);
		sb_ttg.setProgress(temptg);
		SeekBar sb_ttb = (SeekBar)this.findViewById(R.id.sb_ttb);
		tv_ttb.setText(""+temptb);
		sb_ttb.setProgress(temptb);
		
		tempcr = settings.getInt(VM.S_TCR, 242);
		tempcg = settings.getInt(VM.S_TCG, 243);
		tempcb = settings.getInt(VM.S_TCB, 227);
		SeekBar sb_tcr = (SeekBar)this.findViewById(R.id.sb_tcr);
		tv_tcr.setText(""+tempcr);
		sb_tcr.setProgress(tempcr);
		SeekBar sb_tcg = (SeekBar)this.findViewById(R.id.sb_tcg);
		tv_tcg.setText(""+tempcg);
		sb_tcg.setProgress(tempcg);
		SeekBar sb_tcb = (SeekBar)this.findViewById(R.id.sb_tcb);
		tv_tcb.setText(""+tempcb);
		sb_tcb.setProgress(tempcb);
		
		// Built here because init may call setBackground2 right after this method returns.
		tempcolortt = Color.rgb(temptr, temptg, temptb);
		tempcolortc = Color.rgb(tempcr, tempcg, tempcb);
		
		// Each title listener stores its channel, updates its label and rebuilds tempcolortt from
		// all three current title channels, then repaints both colours through setBackground2.
		sb_ttr.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				temptr=progress;
				tv_ttr.setText(String.valueOf(progress));
				tempcolortt = Color.rgb(temptr, temptg, temptb);
				setBackground2();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}			
			
		});
		sb_ttg.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				temptg=progress;
				tv_ttg.setText(String.valueOf(progress));
				tempcolortt = Color.rgb(temptr, temptg, temptb);
				setBackground2();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}			
			
		});
		sb_ttb.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				temptb=progress;
				tv_ttb.setText(String.valueOf(progress));
				tempcolortt = Color.rgb(temptr, temptg, temptb);
				setBackground2();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}			
			
		});
		// The content listeners follow the same steps, rebuilding tempcolortc from the three
		// content channels.
		sb_tcr.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tempcr=progress;
				tv_tcr.setText(String.valueOf(progress));
				tempcolortc = Color.rgb(tempcr, tempcg, tempcb);
				setBackground2();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}			
			
		});
		sb_tcg.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tempcg=progress;
				tv_tcg.setText(String.valueOf(progress));
				tempcolortc = Color.rgb(tempcr, tempcg, tempcb);
				setBackground2();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}			
			
		});
		sb_tcb.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tempcb=progress;
				tv_tcb.setText(String.valueOf(progress));
				tempcolortc = Color.rgb(tempcr, tempcg, tempcb);
				setBackground2();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}			
			
		});
	}
	
	/**
	 * Loads the saved gallery indices and fills both galleries with images sized from the screen's
	 * horizontal dpi.
	 */
	public void setPattern(){
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Sizes scale with xdpi over 160: at an xdpi of 320 the width is round(100*2) = 200 px,
		// the title height is 80 px and the content height is 240 px.
		final int width = Math.round(100 * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		int titleheight = Math.round(40 * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		int contentheight = Math.round(120 * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.current_theme = settings.getInt(VM.S_THEME, 0);
		// When no content index is saved, the title index also serves as the content index.
		VM.current_themecontent = settings.getInt(VM.S_THEMECONTENT, VM.current_theme);
		// These must be set before the setSelection calls below and before init's lite check reads
		// them.
		temptitle = VM.current_theme;
		tempcontent = VM.current_themecontent;		
		BaseAdapter ba1 = new BaseAdapter()
		{
			// One entry per resource in VM.Theme_TitleBar; a position maps directly to an index in
			// that array, and that index is the value Save stores.
			public int getCount()
			{
				return VM.Theme_TitleBar.length;
			}
			
			public Object getItem(int position)
			{
				return position;
			}
			
			public long getItemId(int position)
			{
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A new ImageView is built on every call; convertView is not reused.
				ImageView imageView = new ImageView(ThemeActivity.this);
				imageView.setImageResource(VM.Theme_TitleBar[position]);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(width, titleheight));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				return imageView;
			}
		};
		gt.setAdapter(ba1);
		// Preselects the saved title index so the gallery opens on the current theme.
		gt.setSelection(temptitle);		
		// Selection callbacks also fire during a fling, so the preview follows the images as they
		// pass the centre.
		gt.setCallbackDuringFling(true);
		gt.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			// Previews the new title with the current content in pattern mode (1), then decides
			// again which button to show.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				temptitle = position;	
				VM.setBackground(ThemeActivity.this, bk, actionBar, temptitle,tempcontent, 1);//isPattern
				// In the lite build without a passing VM.checkserialsed, only positions 0 and 1 in
				// both galleries can be saved. For example, title 1 with content 2 shows the pro
				// link and hides Save.
				if (VM.isLiteVersion){
					if (!VM.checkserialsed(ThemeActivity.this,sm)){
						if ((temptitle > 1)||(tempcontent > 1)){
							tv_proget.setVisibility(View.VISIBLE);
							tv_save.setVisibility(View.GONE);
							 
						}else{
							tv_proget.setVisibility(View.GONE);
							tv_save.setVisibility(View.VISIBLE);								
						}
					}else{
						tv_proget.setVisibility(View.GONE);
						tv_save.setVisibility(View.VISIBLE);
					}

				}else{
					tv_proget.setVisibility(View.GONE);
					tv_save.setVisibility(View.VISIBLE);
				}
			}

			public void onNothingSelected(AdapterView<?> parent)
			{}
			
			
		});
	
		// Same as the title adapter, but over VM.Theme_Background and with the taller content
		// height.
		BaseAdapter ba2 = new BaseAdapter()
		{
			public int getCount()
			{
				return VM.Theme_Background.length;
			}
			
			public Object getItem(int position)
			{
				return position;
			}
			
			public long getItemId(int position)
			{
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				ImageView imageView = new ImageView(ThemeActivity.this);
				imageView.setImageResource(VM.Theme_Background[position]);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(width, contentheight));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				return imageView;
			}
		};
		gc.setAdapter(ba2);
		gc.setSelection(tempcontent);		
		gc.setCallbackDuringFling(true);
		gc.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Same flow as the title gallery, except that tempcontent changes instead.
				tempcontent = position;
				VM.setBackground(ThemeActivity.this, bk, actionBar, temptitle,tempcontent, 1);//isPattern
				if (VM.isLiteVersion){		
					if (!VM.checkserialsed(ThemeActivity.this,sm)){
						if ((temptitle > 1)||(tempcontent > 1)){
							tv_proget.setVisibility(View.VISIBLE);
							tv_save.setVisibility(View.GONE);
							 
						}else{
							tv_proget.setVisibility(View.GONE);
							tv_save.setVisibility(View.VISIBLE);								
						}
					}else{
						tv_proget.setVisibility(View.GONE);
						tv_save.setVisibility(View.VISIBLE);
					}

				}else{
					tv_proget.setVisibility(View.GONE);
					tv_save.setVisibility(View.VISIBLE);
				}
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
	}
	/**
	 * pv applies to the pattern panel and cv to both manual panels, so callers pass opposite
	 * values to show one mode.
	 */
	public void setViewVisibility(int pv, int cv){
		rr_pattern.setVisibility(pv);
		rl_tt.setVisibility(cv);
		rl_tc.setVisibility(cv);
	}
	public void init(){
		
		// setPattern runs first so temptitle and tempcontent are loaded for the lite check below;
		// setManual must finish before the manual branch calls setBackground2 with its colours.
		setPattern();
		setManual();
		// show either the save button or the pro button
		if (VM.isLiteVersion){
			if (!VM.checkserialsed(ThemeActivity.this,sm)){
				if ((temptitle > 1)||(tempcontent > 1)){
					tv_proget.setVisibility(View.VISIBLE);
					tv_save.setVisibility(View.GONE);
					 
				}else{
					tv_proget.setVisibility(View.GONE);
					tv_save.setVisibility(View.VISIBLE);								
				}
			}else{
				tv_proget.setVisibility(View.GONE);
				tv_save.setVisibility(View.VISIBLE);
			}

		}else{
			tv_proget.setVisibility(View.GONE);
			tv_save.setVisibility(View.VISIBLE);
		}
		// VM.isPattern decides the starting mode; for any value other than 1 or 0 neither branch
		// runs and temppattern keeps its initial 1.
		if (VM.isPattern == 1){
			setViewVisibility(View.VISIBLE, View.GONE);
			radio0.setChecked(true);
			temppattern = 1;
			VM.setBackground(ThemeActivity.this, bk, actionBar, temptitle,tempcontent, temppattern);
		}else if (VM.isPattern == 0){
			setViewVisibility(View.GONE, View.VISIBLE);
			radio1.setChecked(true);
			temppattern = 0;
			setBackground2();
		}
		
		// Switching modes changes only the temp state and the preview; nothing is written until
		// Save.
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio0){
					setViewVisibility(View.VISIBLE, View.GONE);
					temppattern = 1;
					VM.setBackground(ThemeActivity.this, bk, actionBar, temptitle,tempcontent, temppattern);

					if (VM.isLiteVersion){
						if (!VM.checkserialsed(ThemeActivity.this,sm)){
							if ((temptitle > 1)||(tempcontent > 1)){
								tv_proget.setVisibility(View.VISIBLE);
								tv_save.setVisibility(View.GONE);
								 
							}else{
								tv_proget.setVisibility(View.GONE);
								tv_save.setVisibility(View.VISIBLE);								
							}
						}else{
							tv_proget.setVisibility(View.GONE);
							tv_save.setVisibility(View.VISIBLE);
						}

					}else{
						tv_proget.setVisibility(View.GONE);
						tv_save.setVisibility(View.VISIBLE);
					}
				}else if(checkedId == R.id.radio1){
					setViewVisibility(View.GONE, View.VISIBLE);
					temppattern = 0;
					setBackground2();
					
					// In manual mode, the lite build without a passing check hides Save whatever
					// the gallery indices are.
					if (VM.isLiteVersion){						
						if (!VM.checkserialsed(ThemeActivity.this,sm)){						
								tv_proget.setVisibility(View.VISIBLE);
								tv_save.setVisibility(View.GONE);							 
						}
					}
					
				}
			}
			
		});
		tv_save.setOnClickListener(new OnClickListener(){

			// Save has three paths: lite without a passing check, lite with one, and the full
			// build; the last two run the same steps.
			public void onClick(View v) {
				if (VM.isLiteVersion){
					if (!VM.checkserialsed(ThemeActivity.this,sm)){
						// Only the free pattern selection is saved here, meaning both indices are
						// at most 1 and pattern mode is on; any other state leaves the click
						// without effect.
						if (((temptitle <= 1)&&(tempcontent <= 1)&&(temppattern == 1))){
							setBackgorund();		
					
							// Marks that the settings changed, so the caller receives 1.
							changeFlag = 1;
							
							settings = getSharedPreferences(VM.G_SETTING,Context.MODE_PRIVATE);
							SharedPreferences.Editor PE = settings.edit();
							
							VM.isPattern = temppattern;
							if (VM.isPattern == 1){							
								VM.current_theme = temptitle;
								VM.current_themecontent = tempcontent;
								VM.isPattern = temppattern;
								
								PE = settings.edit();
								// Each key is written through its own editor and commit, so every
								// value is on disk before the next one is put and before finish.
								PE.putInt(VM.S_THEME, VM.current_theme);
								PE.commit();
								PE = settings.edit();
								PE.putInt(VM.S_THEMECONTENT, VM.current_themecontent);
								PE.commit();
								PE = settings.edit();
								PE.putInt(VM.S_ISPATTERN, VM.isPattern);
								PE.commit();
							}							
							// The result and finish come after the writes, so the caller sees
							// changeFlag 1 only after the new values are committed.
							setResult(RESULT_OK, new Intent().putExtra("changeFlag", changeFlag));
							ThemeActivity.this.finish();
						}
							
					}else{						
						setBackgorund();		
				
						changeFlag = 1;
						
						settings = getSharedPreferences(VM.G_SETTING,Context.MODE_PRIVATE);
						settings.edit();
						
						VM.isPattern = temppattern;
						SharedPreferences.Editor PE;
						// Manual mode keeps the packed colours in VM.TTcolor and VM.TCcolor but
						// stores the six separate channels, which setManual reads back the next
						// time the screen opens.
						if (VM.isPattern == 0){
							VM.TTcolor = tempcolortt;
							VM.TCcolor = tempcolortc;
							VM.isPattern = temppattern;
							
							PE = settings.edit();
							PE.putInt(VM.S_TTR, temptr);
							PE.commit();
							PE = settings.edit();
							PE.putInt(VM.S_TTG, temptg);
							PE.commit();
							PE = settings.edit();
							PE.putInt(VM.S_TTB, temptb);
							PE.commit();
							
							PE = settings.edit();
							PE.putInt(VM.S_TCR, tempcr);
							PE.commit();
							PE = settings.edit();
							PE.putInt(VM.S_TCG, tempcg);
							PE.commit();
							PE = settings.edit();
							PE.putInt(VM.S_TCB, tempcb);
							PE.commit();
							
							PE = settings.edit();
							PE.putInt(VM.S_ISPATTERN, VM.isPattern);
							PE.commit();
						}else{							
							VM.current_theme = temptitle;
							VM.current_themecontent = tempcontent;
							VM.isPattern = temppattern;
							
							PE = settings.edit();
							PE.putInt(VM.S_THEME, VM.current_theme);
							PE.commit();
							PE = settings.edit();
							PE.putInt(VM.S_THEMECONTENT, VM.current_themecontent);
							PE.commit();
							PE = settings.edit();
							PE.putInt(VM.S_ISPATTERN, VM.isPattern);
							PE.commit();
						}						
						setResult(RESULT_OK, new Intent().putExtra("changeFlag", changeFlag));
						ThemeActivity.this.finish();
					}
				}else{			
					// Full build: the same writes as the lite path with a passing check.
					setBackgorund();		
			
					changeFlag = 1;
					
					settings = getSharedPreferences(VM.G_SETTING,Context.MODE_PRIVATE);
					settings.edit();
					
					VM.isPattern = temppattern;
					SharedPreferences.Editor PE;
					if (VM.isPattern == 0){
						VM.TTcolor = tempcolortt;
						VM.TCcolor = tempcolortc;
						VM.isPattern = temppattern;
						
						PE = settings.edit();
						PE.putInt(VM.S_TTR, temptr);
						PE.commit();
						PE = settings.edit();
						PE.putInt(VM.S_TTG, temptg);
						PE.commit();
						PE = settings.edit();
						PE.putInt(VM.S_TTB, temptb);
						PE.commit();
						
						PE = settings.edit();
						PE.putInt(VM.S_TCR, tempcr);
						PE.commit();
						PE = settings.edit();
						PE.putInt(VM.S_TCG, tempcg);
						PE.commit();
						PE = settings.edit();
						PE.putInt(VM.S_TCB, tempcb);
						PE.commit();
						
						PE = settings.edit();
						PE.putInt(VM.S_ISPATTERN, VM.isPattern);
						PE.commit();
					}else{						
						VM.current_theme = temptitle;
						VM.current_themecontent = tempcontent;
						VM.isPattern = temppattern;
						
						PE = settings.edit();
						PE.putInt(VM.S_THEME, VM.current_theme);
						PE.commit();
						PE = settings.edit();
						PE.putInt(VM.S_THEMECONTENT, VM.current_themecontent);
						PE.commit();
						PE = settings.edit();
						PE.putInt(VM.S_ISPATTERN, VM.isPattern);
						PE.commit();
					}						
					setResult(RESULT_OK, new Intent().putExtra("changeFlag", changeFlag));
					ThemeActivity.this.finish();
				}
			}
			
		});
	}
	@SuppressLint("NewApi")
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches are empty, so only the superclass handling runs.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
             
        } else{
             
        }
  }
  	@SuppressLint("NewApi")
  	public void onBackPressed() {
  		// Back returns RESULT_OK with the current changeFlag, normally 0 because Save finishes the
  		// screen itself; the result is set before super finishes the activity.
  		Bundle bundle = new Bundle();                   
	    bundle.putInt("changeFlag", changeFlag);	    
	    Intent it = new Intent();                    
	    it.putExtras(bundle);
	    setResult(RESULT_OK, it);
    	ThemeActivity.super.onBackPressed();
  	}

	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow returns the same result as back through a bundle holding changeFlag; every
		// item, including home, is also passed to the superclass.
		switch(item.getItemId()){			
		case android.R.id.home:
			Bundle bundle = new Bundle();                   
		    bundle.putInt("changeFlag", changeFlag);	    
		    Intent it = new Intent();                    
		    it.putExtras(bundle);
		    setResult(RESULT_OK, it);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
