/*
 * Lets the user export the stored records as CSV text or as Excel workbooks, then either open the
 * result on the device or upload it through Dropbox. Two spinners pick a range of VM.ymsall
 * entries, and their positions are kept in datestartindex and dateendindex. Every report builder
 * reads those two fields after the save methods swap them into start >= end order. The daily
 * report lists each record in the range; the profit-and-loss report writes one sheet per currency,
 * filled row by row by helpers that each return the next free row, and adds a bar chart. Heavy
 * work runs on plain threads behind a ProgressDialog and reports back through Handlers, which
 * start the Dropbox upload or show the outcome in tv_result.
 */
package com.example.expensemanager2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.TokenPair;
import com.uieasier.cashflow.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.CategoryLabelPositions;
import org.afree.chart.axis.DateAxis;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.category.BarRenderer;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.category.DefaultCategoryDataset;
import org.afree.data.time.Month;
import org.afree.data.time.TimeSeries;
import org.afree.data.time.TimeSeriesCollection;
import org.afree.graphics.GradientColor;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.RectShape;
import org.afree.ui.RectangleInsets;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ExportActivity extends Activity {
	/**
	 * Path of the file most recently written by any export; the CSV export sets it on its worker
	 * thread before posting message 1, and mHandler reads it on the main thread to show where the
	 * file went.
	 */
	String outFileName = "";
	/**
	 * Created in onCreate and closed in onDestroy; the worker threads started by the exports query
	 * it as well.
	 */
	SM database;
	TextView tv_export;
	TextView tv_exportpro;
	ImageView iv_lock;
	TextView tv_result;
	int inout = VM.INCOME;
	ActionBar actionBar;
	SharedPreferences settings;
	LinearLayout rl_dateselector1;
	Spinner sp_datestart, sp_dateend;
	Spinner sp_encoding;
	/**
	 * Handed back to the calling activity under the key "changeFlag" when the user leaves by the
	 * back key or the home arrow.
	 */
	int changeFlag = 0;
	/**
	 * Positions into VM.ymsall picked by the start and end spinners; they begin as the last index
	 * and 0. The builders walk from datestartindex down to dateendindex and need datestartindex >=
	 * dateendindex, which the save methods ensure by swapping.
	 */
	int datestartindex = 0, dateendindex = 0;
	/**
	 * Loads the saved language, builds the screen, wires every export button and sets up the
	 * Dropbox session. The lock step must come after exportProfitandLoss() and exportDaily(),
	 * because setLock removes the listeners those calls attach; run earlier, it would leave the
	 * Dropbox buttons active.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.language = settings.getString(VM.S_LANGUAGE, VM.language);
		VM.setOrientation(this, VM.ui_orientation);		
		// A stored value of "-1" is replaced by the device locale string, for example en_US, and
		// committed, so later launches read that value and skip this step.
		if(VM.language.equals("-1"))
		{
			Locale current=getResources().getConfiguration().locale;
			VM.language = current.toString();
			SharedPreferences.Editor e1 = settings.edit();
			e1.putString(VM.S_LANGUAGE, VM.language);
			e1.commit();
		}
		
		// Runs before setContentView, so the layout is inflated only after the language has been
		// applied.
		VM.setLanguage(this);
		
		setContentView(R.layout.activity_export);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.editexport));
		database = new SM(this,SM.db_name, null, 1);
		// Looks up the platform's own action bar title view by name. getIdentifier returns 0 when
		// no such id exists, and findViewById may still return null, so both checks guard the
		// white recoloring.
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitleId > 0) { 
			TextView title = (TextView) findViewById(actionBarTitleId);
			if (title != null) {
				title.setTextColor(Color.WHITE);
			} 
		} 
		sp_datestart = (Spinner)findViewById(R.id.sp_datestart);
		sp_dateend = (Spinner)findViewById(R.id.sp_dateend);
		export();
		exportpro();
		setencodelist();
		setDateStartEndSelector();
		exportProfitandLoss();
		exportDaily();
		setBackgorund();
		// A lite build that fails VM.checkserialsed gets the lock icons and loses the two Dropbox
		// click listeners; in every other case both lock icons are hidden.
		if(VM.isLiteVersion){
			if(!VM.checkserialsed(this, database)){
				setLock();
			}
			else{
				ImageView iv_lock1 = (ImageView)findViewById(R.id.iv_lock1);
				iv_lock1.setVisibility(View.GONE);
				ImageView iv_lock2 = (ImageView)findViewById(R.id.iv_lock2);
				iv_lock2.setVisibility(View.GONE);				
			}
		}
		else{
			ImageView iv_lock1 = (ImageView)findViewById(R.id.iv_lock1);
			iv_lock1.setVisibility(View.GONE);
			ImageView iv_lock2 = (ImageView)findViewById(R.id.iv_lock2);
			iv_lock2.setVisibility(View.GONE);			
		}
		// The API object goes into the static Dropbox.mApi, which onResume and every upload read.
		// mLoggedIn starts from the session's isLinked state, and that flag decides whether an
		// export click uploads at once or starts authentication first.
		AndroidAuthSession session = Dropbox.buildSession(this);
        Dropbox.mApi = new DropboxAPI<AndroidAuthSession>(session);  
        Dropbox.checkAppKeySetup(this);
        Dropbox.mLoggedIn = Dropbox.mApi.getSession().isLinked();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(database.db.isOpen()) database.db.close();
	}
	@Override 
	public void onResume(){
		super.onResume();
		setBackgorund();
		VM.setOrientation(this, VM.ui_orientation);
		
		AndroidAuthSession session = Dropbox.mApi.getSession();
		 if (session.authenticationSuccessful()) {
	            try {
	                // Mandatory call to complete the auth
	                session.finishAuthentication();

	                // Store it locally in our app for later use
	                TokenPair tokens = session.getAccessTokenPair();
	                Dropbox.storeKeys(this, tokens.key, tokens.secret);
	                Dropbox.mLoggedIn = true;
	                // Only one pending report is resumed; if both flags were set, the daily report
	                // wins.
	                if(Dropbox.STARTDaily){
	                	Dropbox.STARTDaily = false;
	                	saveDailyThenOpenOrExport(DROPBOX);
	                }
	                else if(Dropbox.STARTProfitandLoss){
	                	Dropbox.STARTProfitandLoss = false;
	                	saveProfitandLossThenOpenOrExport(DROPBOX);
	                }
	            } catch (IllegalStateException e) {
                	// A failure to finish authentication is shown as a toast and logged; the flags
                	// below are still cleared.
                	Dropbox.showToast(this, "Couldn't authenticate with Dropbox:" + e.getLocalizedMessage());
	                Log.i("error", "Error authenticating", e);
	            }
	        }
		 	// Both flags are cleared on every resume, whether or not authentication succeeded. A
		 	// pending request is therefore dropped if the user returns without linking, and it
		 	// cannot fire on some later resume.
		 	Dropbox.STARTDaily = false;
		 	Dropbox.STARTProfitandLoss = false;
	}
	/**
	 * Shows the lock icons and detaches the click listeners from the profit-and-loss and daily
	 * Dropbox buttons; the two open buttons keep working.
	 */
	public void setLock(){
		TextView tv_p_export = (TextView)findViewById(R.id.tv_p_export);
		ImageView iv_lock1 = (ImageView)findViewById(R.id.iv_lock1);
		iv_lock1.setVisibility(View.VISIBLE);
		tv_p_export.setOnClickListener(null);
		TextView tv_d_export = (TextView)findViewById(R.id.tv_d_export);
		tv_d_export.setOnClickListener(null);
		ImageView iv_lock2 = (ImageView)findViewById(R.id.iv_lock2);
		iv_lock2.setVisibility(View.VISIBLE);	
	}
	public void setDateStartEndSelector(){
		// VM.ymsall is read right after this call. The call uses the same month-start offset,
		// ui_general_month_start - 1, that the export builders receive as startdate.
		database.computeAllYM(VM.ui_general_month_start-1);
		// First four characters of the current date; entries whose y equals this value leave it
		// out of their label.
		final String year = VM.getCurrentDate().substring(0,4);
		BaseAdapter spinnerData = new BaseAdapter(){
			@Override
			public int getCount() {
				return VM.ymsall.size();
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(ExportActivity.this);
				String s = "";
				if(!year.equals(VM.ymsall.get(position).y)) s += VM.ymsall.get(position).y+" ";
				s += getResources().getString(VM.months[Integer.parseInt(VM.ymsall.get(position).m)-1]);
				String s1 = "";
				if(VM.ui_general_month_start != 1)
					s1 = " "+VM.monthstartday[VM.ui_general_month_start-1];
				tv.setText(s+s1); 
				tv.setGravity(Gravity.LEFT);
				tv.setTextAppearance(ExportActivity.this, android.R.style.TextAppearance_Small);
				return tv;
			}
		};
		// Both spinners share one adapter. The start spinner opens on the last entry and the end
		// spinner on the first, so the default range covers every entry of VM.ymsall.
		sp_datestart.setAdapter(spinnerData);
		sp_datestart.setSelection(VM.ymsall.size()-1);
		datestartindex = VM.ymsall.size()-1;
		sp_dateend.setAdapter(spinnerData);
		sp_dateend.setSelection(0);
		dateendindex = 0;
		sp_datestart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				datestartindex = position;
				dateendindex = sp_dateend.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sp_dateend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				dateendindex = position;
				datestartindex = sp_datestart.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Writes one labeled total row for one kind (income, expense or goal) under the period
	 * columns, then a boxed grand total, and returns the next free row. With startdate 0 each
	 * column is one entry, matched by LIKE on its "y-m" prefix. Otherwise each column runs from
	 * entry i's start day up to, but not including, entry i-1's start day. Only records dated on
	 * or before today count.
	 */
	public int setDateTotalByInout(int inout, String currency, HSSFWorkbook wb, Sheet s, int currentRow, int column, CellStyle cs, int startdate){
		Row row = s.createRow(currentRow);
		Cell c = row.createCell(column);		
		// An inout outside the three handled kinds leaves the label cell empty.
		if(inout == VM.INCOME)
			c.setCellValue(getResources().getString(R.string.income));
		else if(inout == VM.OUTCOME)
			c.setCellValue(getResources().getString(R.string.expense));
		else if(inout == VM.GOALCOME)
			c.setCellValue(getResources().getString(R.string.goal));
		HSSFCellStyle style = wb.createCellStyle(); //style of the cell	 
		style.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
		style.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
		style.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
		c.setCellStyle(style);
		String today = VM.getCurrentDate();
		if(startdate == 0){
			// The column offset 1 + datestartindex - i puts the entry at datestartindex first.
			// Example: column 0, datestartindex 5 and dateendindex 2 give columns 1 to 4 for i = 5
			// down to 2.
			for(int i=datestartindex; i>=dateendindex; i--){
				YM ym =  VM.ymsall.get(i);
				String date = ym.y+"-"+ym.m;
				double total = database.getSUMofExpenseByCondition(
						SM.date+"<='"+today+"'" +" AND "+
						SM.date +" LIKE '"+date+"%'"+" AND "+SM.inout+"="+inout, currency);
				c = row.createCell(column+1+datestartindex-i);
				c.setCellValue(total);
				style = wb.createCellStyle(); //style of the cell	 
				style.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
				style.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
				c.setCellStyle(style);
			}
			// The grand total runs from day 01 of the start entry to day 31 of the end entry. If
			// dates compare as text, a day such as 28 still sorts at or below 31, so short months
			// stay covered. In the example the total lands in column 1 + 5 - 2 + 1 = 5, just right
			// of the last month.
			YM temp =  VM.ymsall.get(datestartindex);
			String datestart_string = temp.y+"-"+temp.m+"-01";
			temp =  VM.ymsall.get(dateendindex);
			String dateend_string = temp.y+"-"+temp.m+"-31";
			double total = database.getSUMofExpenseByCondition(
					SM.date+"<='"+today+"'" +" AND "+
					SM.date+">='"+datestart_string+"'" +" AND "+
					SM.date+"<='"+dateend_string+"'" +" AND "+
					SM.inout+"="+inout, currency);
			c = row.createCell(column+1+datestartindex-dateendindex+1);
			c.setCellValue(total);
			style = wb.createCellStyle(); //style of the cell	 
			style.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
			style.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
			style.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
			style.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);			
			c.setCellStyle(style);
			return currentRow+1;	
		}
		else{
			// The loop stops at i > dateendindex because each column needs entry i-1 as its end
			// bound, so this branch has one column fewer than the month branch. In the example, i
			// = 5, 4, 3 fill columns 1 to 3.
			for(int i=datestartindex; i>dateendindex; i--){
				YM ym =  VM.ymsall.get(i);
				String datestart = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
				ym =  VM.ymsall.get(i-1);
				String dateend = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
				double total = database.getSUMofExpenseByCondition(
						SM.date+"<='"+today+"'" +" AND "+
						SM.date+">='"+datestart+"'" +" AND "+
						SM.date+"<'"+dateend+"'" +" AND "+
						SM.inout+"="+inout, currency);
				c = row.createCell(column+1+datestartindex-i);
				c.setCellValue(total);
				style = wb.createCellStyle(); //style of the cell	 
				style.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
				style.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
				c.setCellStyle(style);
			}
			// The grand total spans from the start day of the datestartindex entry up to, but not
			// including, the start day of the dateendindex entry. In the example it sits in column
			// 1 + 5 - 2 = 4, again right after the last period.
			YM temp =  VM.ymsall.get(datestartindex);
			String datestart_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[startdate];
			temp =  VM.ymsall.get(dateendindex);
			String dateend_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[startdate];
			double total = database.getSUMofExpenseByCondition(
					SM.date+"<='"+today+"'" +" AND "+
					SM.date+">='"+datestart_string+"'" +" AND "+
					SM.date+"<'"+dateend_string+"'" +" AND "+
					SM.inout+"="+inout, currency);
			c = row.createCell(column+1+datestartindex-dateendindex);
			c.setCellValue(total);
			style = wb.createCellStyle(); //style of the cell	 
			style.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
			style.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
			style.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
			style.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);			
			c.setCellStyle(style);
			return currentRow+1;	
		}
	}
	/**
	 * Uses the same column layout as setDateTotalByInout but has no inout condition, so each cell
	 * sums every record of the period whatever its kind. The row is labeled with the profit string
	 * and gets no borders.
	 */
	public int setDateTotal(String currency, HSSFWorkbook wb, Sheet s, int currentRow, int column, CellStyle cs, int startdate){		
		Row row = s.createRow(currentRow);
		Cell c = row.createCell(column);
		c.setCellValue(getResources().getString(R.string.profit)+"=");
		String today = VM.getCurrentDate();
		if(startdate == 0){
			for(int i=datestartindex; i>=dateendindex; i--){
				YM ym =  VM.ymsall.get(i);
				String date = ym.y+"-"+ym.m;
				double total = database.getSUMofExpenseByCondition(
						SM.date+"<='"+today+"'" +" AND "+
						SM.date +" LIKE '"+date+"%' ", currency);
				c = row.createCell(column+1+datestartindex-i);
				c.setCellValue(total);
			}
			YM temp =  VM.ymsall.get(datestartindex);
			String datestart_string = temp.y+"-"+temp.m+"-01";
			temp =  VM.ymsall.get(dateendindex);
			String dateend_string = temp.y+"-"+temp.m+"-31";
			double total = database.getSUMofExpenseByCondition(
					SM.date+">='"+datestart_string+"'" +" AND "+
					SM.date+"<='"+dateend_string+"'" +" AND "+
					SM.date+"<='"+today+"'", currency);
			c = row.createCell(column+1+datestartindex-dateendindex+1);
			c.setCellValue(total);
			return currentRow+1;	
		}
		else{
			for(int i=datestartindex; i>dateendindex; i--){
				YM ym =  VM.ymsall.get(i);
				String datestart = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
				ym =  VM.ymsall.get(i-1);
				String dateend = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
				double total = database.getSUMofExpenseByCondition(
						SM.date+"<='"+today+"'" +" AND "+
						SM.date+">='"+datestart+"'" +" AND "+
						SM.date+"<'"+dateend+"'", currency);
				c = row.createCell(column+1+datestartindex-i);
				c.setCellValue(total);
			}
			YM temp =  VM.ymsall.get(datestartindex);
			String datestart_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[startdate];
			temp =  VM.ymsall.get(dateendindex);
			String dateend_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[startdate];
			double total = database.getSUMofExpenseByCondition(
					SM.date+">='"+datestart_string+"'" +" AND "+
					SM.date+"<'"+dateend_string+"'" +" AND "+
					SM.date+"<='"+today+"'", currency);
			c = row.createCell(column+1+datestartindex-dateendindex);
			c.setCellValue(total);
			return currentRow+1;	
		}
	}
	/**
	 * Applies the current theme from VM to the root layout bk and to the action bar; called in
	 * onCreate and again on every resume.
	 */
	public void setBackgorund(){
		RelativeLayout bk = (RelativeLayout) findViewById(R.id.bk);
		VM.setBackground(this, bk, actionBar, VM.current_theme, VM.current_themecontent, VM.isPattern);
	}
	public int createTitle(String title, HSSFWorkbook wb, Sheet s, int currentRow, int column, CellStyle cs){
		Row row = s.createRow(currentRow);
		Cell c = row.createCell(column);
		c.setCellValue(title);
		return currentRow+1;	
	}
	/**
	 * Writes the header row for the period columns. Callers pass column 1, while data rows pass 0
	 * and add 1. With datestartindex 5 and dateendindex 2, the "y/m" labels sit in columns 1 to 4
	 * above the data and the profit label in column 5. In the start-day branch the labels read
	 * "y/m/day~" and the profit label moves to column 4, matching the totals that
	 * setDateTotalByInout and setDateTotal write.
	 */
	public int createMonthTitle(HSSFWorkbook wb, Sheet s, int currentRow, int column, CellStyle cs, int startdate){
		Row row = s.createRow(currentRow);
		Cell c;
		if(startdate == 0){
			for(int i=datestartindex; i>=dateendindex; i--){
				YM ym =  VM.ymsall.get(i);
				String date = ym.y+"/"+ym.m;
				c = row.createCell(datestartindex+column-i);
				c.setCellValue(date);
			}
			c = row.createCell(datestartindex+column-dateendindex+1);
			c.setCellValue(getResources().getString(R.string.profit));
			return currentRow+1;	
		}
		else{
			for(int i=datestartindex; i>dateendindex; i--){
				YM ym =  VM.ymsall.get(i);
				String date = ym.y+"/"+ym.m+"/"+VM.monthstartday[startdate];
				date += "~";
				c = row.createCell(datestartindex+column-i);
				c.setCellValue(date);
			}
			c = row.createCell(datestartindex+column-dateendindex);
			c.setCellValue(getResources().getString(R.string.profit));
			return currentRow+1;	
		}
	}
	/**
	 * Writes one row for each entry of VM.types[inout] whose range total is nonzero. A type with
	 * no records, or whose sums cancel to exactly 0, gets no row, so the rows stay contiguous.
	 * Each row holds the translated type name, the per-period sums and the range total, in the
	 * same columns as the header. The kind's total row from setDateTotalByInout follows, and the
	 * row it returns is passed on.
	 */
	public int createTypeList(int inout, String currency, HSSFWorkbook wb, Sheet s, int currentRow, int column, CellStyle cs, int startdate){
		String today = VM.getCurrentDate();
		Cell c;
		if(startdate == 0){
			for(int typeIndex=0; typeIndex<VM.types[inout].length; typeIndex++){
				YM temp =  VM.ymsall.get(datestartindex);
				String datestart_string = temp.y+"-"+temp.m+"-01";
				temp =  VM.ymsall.get(dateendindex);
				String dateend_string = temp.y+"-"+temp.m+"-31";
				double typetotal = database.getSUMofExpenseByCondition(
						SM.date+">='"+datestart_string+"'" +" AND "+
						SM.date+"<='"+dateend_string+"'" +" AND "+
						SM.date+"<='"+today+"'" +" AND "+
						SM.inout+"="+inout+" AND "+
						SM.type+" ="+typeIndex, currency);
				if(typetotal!=0){
					Row row = s.createRow(currentRow);
					c = row.createCell(column+1+datestartindex-dateendindex+1);	
					c.setCellValue(typetotal);
					
					String typeName = getResources().getString(VM.types[inout][typeIndex]);
					c = row.createCell(column);
					c.setCellValue(typeName);	
					for(int i=datestartindex; i>=dateendindex; i--){
						YM ym =  VM.ymsall.get(i);
						String date = ym.y+"-"+ym.m;
						double total = database.getSUMofExpenseByCondition(
								SM.date+"<='"+today+"'" +" AND "+
								SM.date +" LIKE '"+date+"%'"+" AND "+
								SM.inout+"="+inout+" AND "+
								SM.type+" ="+typeIndex, currency);
						c = row.createCell(column+1+datestartindex-i);
						c.setCellValue(total);
					}
					currentRow++;
				}
			}
		}
		else{
			for(int typeIndex=0; typeIndex<VM.types[inout].length; typeIndex++){
				YM temp =  VM.ymsall.get(datestartindex);
				String datestart_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[startdate];
				temp =  VM.ymsall.get(dateendindex);
				String dateend_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[startdate];
				double typetotal = database.getSUMofExpenseByCondition(
						SM.date+">='"+datestart_string+"'" +" AND "+
						SM.date+"<'"+dateend_string+"'" +" AND "+
						SM.date+"<='"+today+"'" +" AND "+
						SM.inout+"="+inout+" AND "+
						SM.type+" ="+typeIndex, currency);
				if(typetotal!=0){
					Row row = s.createRow(currentRow);
					c = row.createCell(column+1+datestartindex-dateendindex);	
					c.setCellValue(typetotal);
					
					String typeName = getResources().getString(VM.types[inout][typeIndex]);
					c = row.createCell(column);
					c.setCellValue(typeName);	
					for(int i=datestartindex; i>dateendindex; i--){
						YM ym =  VM.ymsall.get(i);
						String datestart = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
						ym =  VM.ymsall.get(i-1);
						String dateend = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
						double total = database.getSUMofExpenseByCondition(
								SM.date+"<='"+today+"'" +" AND "+
								SM.date+">='"+datestart+"'" +" AND "+
								SM.date+"<'"+dateend+"'" +" AND "+
								SM.inout+"="+inout+" AND "+
								SM.type+" ="+typeIndex, currency);
						c = row.createCell(column+1+datestartindex-i);
						c.setCellValue(total);
					}
					currentRow++;
				}
			}
		}
		return setDateTotalByInout(inout, currency, wb, s, currentRow, column, cs, startdate);
	}
	/**
	 * Uses the same layout as createTypeList, with one row for each entry of VM.categories[inout],
	 * in the order that list holds. The query matches the stored category name passed through
	 * SM.sqliteEscape. The displayed name replaces the constants VM.CATEGORY_OTHERS and
	 * VM.CATEGORY_TRANSFERFEE with their translated strings.
	 */
	public int createCategoryList(int inout, String currency, HSSFWorkbook wb, Sheet s, int currentRow, int column, CellStyle cs, int startdate){
		String today = VM.getCurrentDate();
		Cell c;
		if(startdate == 0){
		for(int categoryIndex=0; categoryIndex<VM.categories[inout].size(); categoryIndex++){
			Category category = VM.categories[inout].get(categoryIndex);
			String name = category.name;
			if(category.name.equals(VM.CATEGORY_OTHERS))
				name = getResources().getString(R.string.c_others);
			else if(category.name.equals(VM.CATEGORY_TRANSFERFEE))
				name = getResources().getString(R.string.c_transferfee);
			YM temp =  VM.ymsall.get(datestartindex);
			String datestart_string = temp.y+"-"+temp.m+"-01";
			temp =  VM.ymsall.get(dateendindex);
			String dateend_string = temp.y+"-"+temp.m+"-31";
			double typetotal = database.getSUMofExpenseByCondition(
					SM.date+">='"+datestart_string+"'" +" AND "+
					SM.date+"<='"+dateend_string+"'" +" AND "+
					SM.date+"<='"+today+"'" +" AND "+
					SM.inout+"="+inout +" AND "+
					SM.category +" ='"+SM.sqliteEscape(category.name)+"' ", currency);
			if(typetotal!=0){
				Row row = s.createRow(currentRow);
				c = row.createCell(column+1+datestartindex-dateendindex+1);	
				c.setCellValue(typetotal);
				
				c = row.createCell(column);
				c.setCellValue(name);
				for(int i=datestartindex; i>=dateendindex; i--){
					YM ym =  VM.ymsall.get(i);
					String date = ym.y+"-"+ym.m;
					double total = database.getSUMofExpenseByCondition(
							SM.date+"<='"+today+"'" +" AND "+
							SM.date +" LIKE '"+date+"%'"+" AND "+
							SM.inout+"="+inout+" AND "+
							SM.category +" ='"+SM.sqliteEscape(category.name)+"' ", currency);
					c = row.createCell(column+1+datestartindex-i);
					c.setCellValue(total);
				}
				currentRow++;
			}
		}
		}
		else{
		for(int categoryIndex=0; categoryIndex<VM.categories[inout].size(); categoryIndex++){
			Category category = VM.categories[inout].get(categoryIndex);
			String name = category.name;
			if(category.name.equals(VM.CATEGORY_OTHERS))
				name = getResources().getString(R.string.c_others);
			else if(category.name.equals(VM.CATEGORY_TRANSFERFEE))
				name = getResources().getString(R.string.c_transferfee);
			YM temp =  VM.ymsall.get(datestartindex);
			String datestart_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[startdate];
			temp =  VM.ymsall.get(dateendindex);
			String dateend_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[startdate];
			double typetotal = database.getSUMofExpenseByCondition(
					SM.date+">='"+datestart_string+"'" +" AND "+
					SM.date+"<'"+dateend_string+"'" +" AND "+
					SM.date+"<='"+today+"'" +" AND "+
					SM.inout+"="+inout +" AND "+
					SM.category +" ='"+SM.sqliteEscape(category.name)+"' ", currency);
			if(typetotal!=0){
				Row row = s.createRow(currentRow);
				c = row.createCell(column+1+datestartindex-dateendindex);	
				c.setCellValue(typetotal);
				
				c = row.createCell(column);
				c.setCellValue(name);
				for(int i=datestartindex; i>dateendindex; i--){
					YM ym =  VM.ymsall.get(i);
					String datestart = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
					ym =  VM.ymsall.get(i-1);
					String dateend = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
					Log.e("d",datestart+" "+dateend);
					double total = database.getSUMofExpenseByCondition(
							SM.date+"<='"+today+"'" +" AND "+
							SM.date+">='"+datestart+"'" +" AND "+
							SM.date+"<'"+dateend+"'" +" AND "+
							SM.inout+"="+inout +" AND "+
							SM.category +" ='"+SM.sqliteEscape(category.name)+"' ", currency);
					c = row.createCell(column+1+datestartindex-i);
					c.setCellValue(total);
				}
				currentRow++;
			}
		}
		}
		return setDateTotalByInout(inout, currency, wb, s, currentRow, column, cs, startdate);
	}
	/**
	 * Lists each goal with a nonzero range total, matching records whose inout is VM.GOALCOME by
	 * goal name, then appends the goal total row. It reads VM.goals as it stands after the
	 * database.getGoalList(cy.name) call that saveProfitandLossThenOpenOrExport makes for each
	 * sheet's currency.
	 */
	public int createGoalList(String currency, HSSFWorkbook wb, Sheet s, int currentRow, int column, CellStyle cs, int startdate){
		String today = VM.getCurrentDate();
		Cell c;
		if(startdate == 0){
		for(int goalIndex=0; goalIndex<VM.goals.size(); goalIndex++){
			Goal g = VM.goals.get(goalIndex);
			YM temp =  VM.ymsall.get(datestartindex);
			String datestart_string = temp.y+"-"+temp.m+"-01";
			temp =  VM.ymsall.get(dateendindex);
			String dateend_string = temp.y+"-"+temp.m+"-31";
			double typetotal = database.getSUMofExpenseByCondition(
					SM.date+">='"+datestart_string+"'" +" AND "+
					SM.date+"<='"+dateend_string+"'" +" AND "+
					SM.date+"<='"+today+"'" +" AND "+
					SM.inout+"="+VM.GOALCOME +" AND "+
					SM.goal +" ='"+SM.sqliteEscape(g.name)+"'", currency);
			if(typetotal!=0){
				Row row = s.createRow(currentRow);
				c = row.createCell(column+1+datestartindex-dateendindex+1);	
				c.setCellValue(typetotal);
				
				c = row.createCell(column);
				c.setCellValue(g.name);
				for(int i=datestartindex; i>=dateendindex; i--){
					YM ym =  VM.ymsall.get(i);
					String date = ym.y+"-"+ym.m;
					double total = database.getSUMofExpenseByCondition(
							SM.date+"<='"+today+"'" +" AND "+
							SM.date +" LIKE '"+date+"%'"+" AND "+
							SM.inout+"="+VM.GOALCOME+" AND "+
							SM.goal +" ='"+SM.sqliteEscape(g.name)+"'", currency);
					c = row.createCell(column+1+datestartindex-i);
					c.setCellValue(total);
				}

				currentRow++;
			}
		}
		}
		else{
		for(int goalIndex=0; goalIndex<VM.goals.size(); goalIndex++){
			Goal g = VM.goals.get(goalIndex);
			YM temp =  VM.ymsall.get(datestartindex);
			String datestart_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[startdate];
			temp =  VM.ymsall.get(dateendindex);
			String dateend_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[startdate];
			double typetotal = database.getSUMofExpenseByCondition(
					SM.date+">='"+datestart_string+"'" +" AND "+
					SM.date+"<'"+dateend_string+"'" +" AND "+
					SM.date+"<='"+today+"'" +" AND "+
					SM.inout+"="+VM.GOALCOME +" AND "+
					SM.goal +" ='"+SM.sqliteEscape(g.name)+"'", currency);
			if(typetotal!=0){
				Row row = s.createRow(currentRow);
				c = row.createCell(column+1+datestartindex-dateendindex);	
				c.setCellValue(typetotal);				
				c = row.createCell(column);
				c.setCellValue(g.name);
				for(int i=datestartindex; i>dateendindex; i--){
					YM ym =  VM.ymsall.get(i);
					String datestart = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
					ym =  VM.ymsall.get(i-1);
					String dateend = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
					double total = database.getSUMofExpenseByCondition(
							SM.date+"<='"+today+"'" +" AND "+
							SM.date+">='"+datestart+"'" +" AND "+
							SM.date+"<'"+dateend+"'" +" AND "+
							SM.inout+"="+VM.GOALCOME +" AND "+
							SM.goal +" ='"+SM.sqliteEscape(g.name)+"'", currency);
					c = row.createCell(column+1+datestartindex-i);
					c.setCellValue(total);
				}
				currentRow++;
			}
		}
		}
		return setDateTotalByInout(VM.GOALCOME, currency, wb, s, currentRow, column, cs, startdate);
	} 
	/**
	 * Gives the cell a brand-new style with a solid fill at palette index 50, replacing whatever
	 * style the cell had, borders included.
	 */
	public void setExcelBackgroundColorDefault(HSSFWorkbook wb, Cell c){
		HSSFCellStyle cs = wb.createCellStyle();
		cs.setFillForegroundColor((short) 50);  
		cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);  
		c.setCellStyle(cs);  
	}
	/**
	 * Like the default version, but the fill index comes from setColor for the given bytes, so it
	 * also replaces the cell's existing style.
	 */
	public void setExcelBackgroundColor(HSSFWorkbook wb, Cell c, byte red, byte green, byte blue){
		HSSFCellStyle cs = wb.createCellStyle();
		HSSFColor color = setColor(wb, red, green, blue);
		cs.setFillForegroundColor(color.getIndex());  
		cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);  
		c.setCellStyle(cs);  
	}
	/**
	 * Returns the palette entry that equals r, g, b exactly, if one exists. The slot the fallback
	 * writes is shared: a later call with a different unmatched color rewrites it, and every style
	 * pointing at that slot then shows the newer color. If an exception occurs, the result stays
	 * null.
	 */
	public HSSFColor setColor(HSSFWorkbook workbook, byte r,byte g, byte b){
		HSSFPalette palette = workbook.getCustomPalette();
		HSSFColor hssfColor = null;
		try {
			hssfColor= palette.findColor(r, g, b); 
			if (hssfColor == null ){
				// no matching palette entry: overwrite palette slot 46 with the requested color
				palette.setColorAtIndex((short) 46, r, g, b);
				hssfColor = palette.getColor((short) 46);
			}
		} catch (Exception e) {
			Log.e("?", ""+e.getMessage());
		}
		return hssfColor;
		}
	/**
	 * Draws monthly income and expense lines for the selected range into a 320 by 240 bitmap,
	 * compresses it to JPEG at quality 60 and anchors it on the sheet, right of the table. Each
	 * entry becomes its own Month period. Expense is plotted as 0 minus its sum, so a positive
	 * expense sum falls below zero. Any failure is only logged.
	 */
	public void createTimeSeriesPicture(String currency, HSSFWorkbook wb, Sheet s){
		try{
			String titleIncome = getResources().getString(R.string.income);
			String titleExpense = getResources().getString(R.string.expense);
			String today = VM.getCurrentDate();
			TimeSeries incomeSeries = new TimeSeries(titleIncome);
			TimeSeries expenseSeries = new TimeSeries(titleExpense);
			for(int i=datestartindex; i>=dateendindex; i--){
				YM ym =  VM.ymsall.get(i);
				String date = ym.y+"-"+ym.m;
				double total = database.getSUMofExpenseByCondition(
						SM.date+"<='"+today+"'" +" AND "+
						SM.date +" LIKE '"+date+"%'"+" AND "+
						SM.inout+"="+VM.INCOME, currency);
				// Month takes (month, year), so ym.m and ym.y must parse as integers; a value that
				// doesn't parse throws NumberFormatException and ends the chart in the catch.
				incomeSeries.add(new Month(Integer.parseInt(ym.m), Integer.parseInt(ym.y)), total);
				total = database.getSUMofExpenseByCondition(
						SM.date+"<='"+today+"'" +" AND "+
						SM.date +" LIKE '"+date+"%'"+" AND "+
						SM.inout+"="+VM.OUTCOME, currency);
				expenseSeries.add(new Month(Integer.parseInt(ym.m), Integer.parseInt(ym.y)), 0-total);
			}
			TimeSeriesCollection dataset = new TimeSeriesCollection();
			dataset.addSeries(incomeSeries);
		    dataset.addSeries(expenseSeries);
		    AFreeChart chart = ChartFactory.createTimeSeriesChart(    
		            getResources().getString(R.string.e_incomeStatement),  
		            "",  
		            "",
		            dataset,  
		            true,  
		            true,  
		            false);
		    chart.setBackgroundPaintType(new SolidColor(Color.WHITE));  
		    XYPlot plot = (XYPlot) chart.getPlot();
		    plot.setBackgroundPaintType(new SolidColor(Color.WHITE));  
		    plot.setDomainGridlinePaintType(new SolidColor(Color.WHITE));  
		    plot.setRangeGridlinePaintType(new SolidColor(Color.LTGRAY));  
		    plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));  
		    plot.setDomainCrosshairVisible(true);  
		    plot.setRangeCrosshairVisible(true);
		    XYItemRenderer r = plot.getRenderer();  
		    if (r instanceof XYLineAndShapeRenderer) {  
		        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) r;  
		        renderer.setBaseShapesVisible(true);  
		        renderer.setBaseShapesFilled(true);  
		        renderer.setDrawSeriesLineAsPath(true);  
		    }  
		    DateAxis axis = (DateAxis) plot.getDomainAxis();  
		    axis.setDateFormatOverride(new SimpleDateFormat("MMM-yyyy"));  
			ByteArrayOutputStream chart_out = new ByteArrayOutputStream();			   
			Bitmap myBitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(myBitmap);
			RectShape rs= new RectShape(0, 0, 320, 240);
			chart.draw(c, rs);
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 60, chart_out);
		    int pictureIdx = wb.addPicture(chart_out.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
			// Example: datestartindex 5 and dateendindex 2 give x = 6 and x2 = 12, leaving columns
			// 0 to 5 for the label, month and total columns. The anchor spans rows 1 to 15, and
			// its first four numbers are offsets inside the corner cells, not pixel sizes.
			int x = (datestartindex-dateendindex)+3;
			int x2 = x + 6;
			HSSFPatriarch patriarch = (HSSFPatriarch) s.createDrawingPatriarch();
			HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 320, 240, (short) x, 1, (short) x2, 15);  
			patriarch.createPicture(anchor, pictureIdx);  
		}catch(Exception e){
			Log.e("?", ""+e.getMessage());
		}
	}
	/**
	 * Builds a bar chart of income against negated expense for each period, using the same two
	 * period schemes as the table. With startdate 0 the bars are keyed by calendar Month;
	 * otherwise they are keyed by each span's start-date string. The 320 by 240 JPEG is anchored
	 * over columns 0 to 6 and rows 1 to 14. That is the space saveProfitandLossThenOpenOrExport
	 * leaves free by starting its table at row 15. Errors are only logged.
	 */
	public void createBarChartPicture(String currency, HSSFWorkbook wb, Sheet s, int startdate){
		try{
			String titleIncome = getResources().getString(R.string.income);
			String titleExpense = getResources().getString(R.string.expense);
			String today = VM.getCurrentDate();
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();  
			if(startdate == 0){
				for(int i=datestartindex; i>=dateendindex; i--){
					YM ym =  VM.ymsall.get(i);
					String date = ym.y+"-"+ym.m;
					double total = database.getSUMofExpenseByCondition(
							SM.date+"<='"+today+"'" +" AND "+
							SM.date +" LIKE '"+date+"%'"+" AND "+
							SM.inout+"="+VM.INCOME, currency);
					dataset.addValue(total, titleIncome, new Month(Integer.parseInt(ym.m), Integer.parseInt(ym.y)));
					total = database.getSUMofExpenseByCondition(
							SM.date+"<='"+today+"'" +" AND "+
							SM.date +" LIKE '"+date+"%'"+" AND "+
							SM.inout+"="+VM.OUTCOME, currency);
					dataset.addValue(0-total, titleExpense, new Month(Integer.parseInt(ym.m), Integer.parseInt(ym.y)));
				}
			}
			else{
				for(int i=datestartindex; i>dateendindex; i--){
					YM ym =  VM.ymsall.get(i);
					String datestart = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
					ym =  VM.ymsall.get(i-1);
					String dateend = ym.y+"-"+ym.m+"-"+VM.monthstartday[startdate];
					double total = database.getSUMofExpenseByCondition(
							SM.date+"<='"+today+"'" +" AND "+
							SM.date+">='"+datestart+"'" +" AND "+
							SM.date+"<'"+dateend+"'" +" AND "+
							SM.inout+"="+VM.INCOME, currency);
					// The key is the datestart text, for example y-m-day, and it becomes the
					// category label under its bars.
					dataset.addValue(total, titleIncome, datestart);
					total = database.getSUMofExpenseByCondition(
							SM.date+"<='"+today+"'" +" AND "+
							SM.date+">='"+datestart+"'" +" AND "+
							SM.date+"<'"+dateend+"'" +" AND "+
							SM.inout+"="+VM.OUTCOME, currency);
					dataset.addValue(0-total, titleExpense, datestart);
				}
			}
		    AFreeChart chart = ChartFactory.createBarChart(     
		    		getResources().getString(R.string.e_incomeStatement), 		// chart title                    
		            "",               		// domain axis label                     
		            "",                  		// range axis label                      
		            dataset,                  		// data                                  
		            PlotOrientation.VERTICAL, 		// orientation                           
		            true,                     		// include legend                        
		            true,                     		// tooltips                              
		            false  
		            );
		    chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
		    CategoryPlot plot = (CategoryPlot) chart.getPlot();
		    NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		    // Integer tick units keep the value axis labeled in whole numbers.
		    rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		    BarRenderer renderer = (BarRenderer) plot.getRenderer();
		    renderer.setDrawBarOutline(false);  
		     
		    GradientColor gp0 = new GradientColor(0xFF00FF00, Color.rgb(0,0,64));
		    GradientColor gp1 = new GradientColor(0xFFFF0000, Color.rgb(0,64,0));
		     
		    // Series 0 is income and series 1 is expense, in the order their first values were
		    // added to the dataset.
		    renderer.setSeriesPaintType(0, gp0);
		    renderer.setSeriesPaintType(1, gp1);
		    CategoryAxis domainAxis = plot.getDomainAxis();					
		    // Category labels are tilted up by pi/6, which is 30 degrees.
		    domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6.0));
			ByteArrayOutputStream chart_out = new ByteArrayOutputStream();			   
			Bitmap myBitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(myBitmap);
			RectShape rs= new RectShape(0, 0, 320, 240);
			chart.draw(c, rs);
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 60, chart_out);
		    int pictureIdx = wb.addPicture(chart_out.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
			int x = 0;
			int x2 = x + 6;
			HSSFPatriarch patriarch = (HSSFPatriarch) s.createDrawingPatriarch();
			HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 320, 240, (short) x, 1, (short) x2, 14);  
			patriarch.createPicture(anchor, pictureIdx);  
		}catch(Exception e){
			Log.e("?", ""+e.getMessage());
		}
	}
	//daily
	public void exportDaily(){
		// Wires the daily report's two buttons. Open builds the workbook and views it. The Dropbox
		// button uploads at once when linked; otherwise it sets Dropbox.STARTDaily and starts
		// authentication, and onResume finishes the job.
		TextView tv_d_open = (TextView) findViewById(R.id.tv_d_open);
		TextView tv_d_export = (TextView) findViewById(R.id.tv_d_export);
		tv_d_open.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				saveDailyThenOpenOrExport(OPEN);
			}
		});
		tv_d_export.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(Dropbox.mLoggedIn){
					Dropbox.STARTDaily = false;
					saveDailyThenOpenOrExport(DROPBOX);
				}
				else{
					Dropbox.STARTDaily = true;
		    		Dropbox.mApi.getSession().startAuthentication(ExportActivity.this);
				}
			}
		});
	}
	/**
	 * Modes for the two save methods: OPEN shows the file in a viewer, DROPBOX hands it to an
	 * upload.
	 */
	int OPEN = 0;
	int DROPBOX = 1;
	/**
	 * Builds the daily-record workbook on a background thread, then either opens it or uploads it.
	 * The Handler below binds to the calling thread, so this must be called on a thread with a
	 * Looper; here that is the main thread, reached from a click or from onResume.
	 */
	public void saveDailyThenOpenOrExport(final int openOrDropbox){
		// Created on the caller's thread, so handleMessage, and with it the AsyncTask start, runs
		// there. On Honeycomb and later the upload uses the thread pool, so it isn't queued behind
		// other AsyncTasks on the default serial executor.
		final Handler mHandlerDaily = new Handler(){ 
	        @Override
	        public void handleMessage(Message msg) {   
	        	File file = (File)msg.obj;
				DropboxUpload task = new DropboxUpload(ExportActivity.this, Dropbox.mApi, Dropbox.REPORTDIR, file);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					task.execute();
	        } 
		};
		final ProgressDialog pd = ProgressDialog.show(this, "", 
				getResources().getString(R.string.r_hintsave), true);
		new Thread(
				new Runnable(){
				@Override
				public void run() {
				try {
					// The temp folder under cashflow is emptied before each build, so it holds
					// only the newest report.
					String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();		
					File root = Environment.getExternalStorageDirectory();
					File dir= new File(root, "cashflow");
					if (!dir.exists()) dir.mkdirs();
					File dir1 = new File(baseDir+"/cashflow", VM.TEMPDIR);
					if (!dir1.exists()) dir1.mkdirs();
					String[] children = dir1.list();
					for (int i = 0; i < children.length; i++)
					    new File(dir1, children[i]).delete();
					String today = VM.getCurrentDate();
					
					
					
					HSSFWorkbook wb = new HSSFWorkbook();
					CellStyle cs = wb.createCellStyle();
					cs.setFillForegroundColor((short) 50);  
					cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);  

					// The spinners may be picked in either order. Swapping guarantees
					// datestartindex >= dateendindex for every loop below. The swap changes the
					// fields themselves, not the spinner positions; a later pick on either spinner
					// reads both spinners again.
					if(dateendindex>datestartindex){
								int t = dateendindex; dateendindex=datestartindex;datestartindex = t;
							}
							String datestart_string, dateend_string;
							// With a month start of 1, the range runs from day 01 of the start
							// entry to the real last day of the end entry's month. Example: an end
							// entry with y "2023" and m "02" gives a calendar for 2023-02-01,
							// whose maximum day is 28, so the end becomes 2023-02-28. The end is
							// replaced by today whenever VM.getDuration from the end to today is
							// positive.
							if(VM.ui_general_month_start == 1){
					    		YM temp =  VM.ymsall.get(datestartindex);
								datestart_string = temp.y+"-"+temp.m+"-01";
								YM temp1 =  VM.ymsall.get(dateendindex);
								Calendar ctemp = VM.getCalendar(temp1.y+"-"+temp1.m+"-01");
								int maxdate = ctemp.getActualMaximum(Calendar.DAY_OF_MONTH);
								dateend_string = temp1.y+"-"+temp1.m+"-"+maxdate;
								double duration = VM.getDuration(VM.getCalendar(dateend_string), VM.getCalendar(today));
								if(duration>0) 
									dateend_string = today;
					    	}
					    	else{
					    		// The start uses VM.monthstartday at index ui_general_month_start
					    		// - 1, and the end uses index ui_general_month_start - 2. For a
					    		// month start of 1 that index would be -1, which is why the if
					    		// above sends that case to the other branch.
					    		YM temp =  VM.ymsall.get(datestartindex);
								datestart_string = temp.y+"-"+temp.m+"-"+VM.monthstartday[VM.ui_general_month_start-1];
								YM temp1 =  VM.ymsall.get(dateendindex);
								dateend_string = temp1.y+"-"+temp1.m+"-"+VM.monthstartday[VM.ui_general_month_start-1-1];
								double duration = VM.getDuration(VM.getCalendar(dateend_string), VM.getCalendar(today));
								if(duration>0) 
									dateend_string = today;
					    	}
							// Rows are written in the order this list comes back.
							List<Expense> es = database.getExpenseListByDatetime(datestart_string, dateend_string);
							int currentRow = 0; String data="";
							// One sheet, named by the e_dailyRecord string. Row 0 holds eight
							// column headings, and each record then fills columns 0 to 7 in the
							// same order.
							Sheet s = wb.createSheet(getResources().getString(R.string.e_dailyRecord));
							Row row = s.createRow(currentRow);
							Cell c = row.createCell(0);
							c.setCellValue(getResources().getString(R.string.date));
							c = row.createCell(1);
							c.setCellValue(getResources().getString(R.string.filter_eitg));
							c = row.createCell(2);
							c.setCellValue(getResources().getString(R.string.currency));
							c = row.createCell(3);
							c.setCellValue(getResources().getString(R.string.moneyvalue));
							c = row.createCell(4);
							c.setCellValue(getResources().getString(R.string.category));
							c = row.createCell(5);
							c.setCellValue(getResources().getString(R.string.type));
							c = row.createCell(6);
							c.setCellValue(getResources().getString(R.string.memovalue));
							c = row.createCell(7);
							c.setCellValue(getResources().getString(R.string.menu_account));
							currentRow++;
							for(int i=0; i<es.size(); i++){
								Expense e = es.get(i);
								row = s.createRow(currentRow);
								c = row.createCell(0);
								c.setCellValue(e.date);
								c = row.createCell(1);
								if(e.inout == VM.INCOME)
									data = getResources().getString(R.string.income);
								else if(e.inout == VM.OUTCOME)
									data = getResources().getString(R.string.expense);
								else if(e.inout == VM.GOALCOME)
									data = getResources().getString(R.string.goal);
								else if(e.inout == VM.TRANSFER)
									data = getResources().getString(R.string.transfer);
								c.setCellValue(data);
								c = row.createCell(2);
								c.setCellValue(e.currency);
								// A currency missing from VM.currencies falls back to entry 0 for
								// its decimal places.
								int r = VM.findCurrencyinCurrencyList(e.currency);
								if(r == -1) r = 0;
								Currency cy = VM.currencies.get(r);
								// VM.formatMoneyDecimalPoint rounds the amount to the currency's
								// decimal places, then any commas are stripped so the text parses
								// back into a numeric cell. If the formatted text were "1,234.50",
								// the cell would hold 1234.5.
								String momey = VM.formatMoneyDecimalPoint(Double.parseDouble(e.money), cy.point);
								Double d = Double.parseDouble(momey.replaceAll(",", "")); 
								c = row.createCell(3);
								c.setCellValue(d);
								c = row.createCell(4);
								// Column 4 holds the goal name for goal records and, for
								// transfers, the VM.transferinout label chosen by the integer
								// stored in category. The two category constants get their
								// translated strings, and any other record gets its stored name. A
								// transfer whose category isn't an integer throws, which ends the
								// whole build in the catch below.
								if(e.inout == VM.GOALCOME)
									data = e.goal;
								else if(e.inout == VM.TRANSFER)
									data = getResources().getString(VM.transferinout[Integer.parseInt(e.category)]);
								else if(e.category.equals(VM.CATEGORY_OTHERS))
									data = getResources().getString(R.string.c_others);
								else if(e.category.equals(VM.CATEGORY_TRANSFERFEE))
									data = getResources().getString(R.string.c_transferfee);
								else 
									data = e.category;
								c.setCellValue(data);
								c = row.createCell(5);
								// Column 5 is empty for goals, holds the des text for transfers
								// and transfer fees, and otherwise holds the label at
								// VM.types[inout][type].
								if(e.inout == VM.GOALCOME)
									data = "";
								else if(e.inout == VM.TRANSFER)
									data = e.des;
								else if(e.category.equals(VM.CATEGORY_TRANSFERFEE))
									data = e.des;
								else 
									data = getResources().getString(VM.types[e.inout][e.type]);
								c.setCellValue(data);
								c = row.createCell(6);
								c.setCellValue(e.memo);	
								c = row.createCell(7);
								c.setCellValue(e.acount);
								currentRow++;
							}
					// The file name embeds the range, for example the e_dailyRecord text followed
					// by (2023-01-01~2023-02-28).
					String ss = getResources().getString(R.string.e_dailyRecord)+"("+datestart_string+"~"+dateend_string+")";
					outFileName = baseDir+"/cashflow/"+ VM.TEMPDIR+ "/"+ss+".xls";
					OutputStream output = new FileOutputStream(outFileName);
					wb.write(output);
					output.flush();
					output.close();
					File file = new File(outFileName);
					// If no installed app handles the Excel MIME type, startActivity throws and
					// the catch below only logs it.
					if(openOrDropbox == OPEN){
						Intent intent = new Intent(Intent.ACTION_VIEW);
					    intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
					    startActivity(intent);
					}
					// The upload has to start on the Handler's thread, so only the File travels in
					// the message.
					if(openOrDropbox == DROPBOX){	
						Message message = new Message();
						message.what = 1;	
						message.obj = file;
						mHandlerDaily.sendMessage(message);
					}
				} catch (Exception e) {
					Log.e("err",""+e.getMessage());
				}
				// Placed after the try, so the dialog closes whether the build succeeded or threw.
				pd.dismiss();
			}
			}).start();
	}
	/**
	 * Same wiring as exportDaily, applied to the profit-and-loss buttons, with
	 * Dropbox.STARTProfitandLoss as the pending flag.
	 */
	public void exportProfitandLoss(){
		TextView tv_p_open = (TextView) findViewById(R.id.tv_p_open);
		TextView tv_p_export = (TextView) findViewById(R.id.tv_p_export);
		tv_p_open.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				saveProfitandLossThenOpenOrExport(OPEN);
			}
		});
		tv_p_export.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(Dropbox.mLoggedIn){
					Dropbox.STARTProfitandLoss = false;
					saveProfitandLossThenOpenOrExport(DROPBOX);
				}
				else{
					Dropbox.STARTProfitandLoss = true;
		    		Dropbox.mApi.getSession().startAuthentication(ExportActivity.this);
				}
			}
		});
	}
	/**
	 * Builds the profit-and-loss workbook off the main thread, with one sheet per currency, then
	 * opens or uploads it the same way saveDailyThenOpenOrExport does.
	 */
	public void saveProfitandLossThenOpenOrExport(final int openOrDropbox){
		
		final Handler mHandlerProfitandLoss = new Handler(){ 
	        @Override
	        public void handleMessage(Message msg) {   
	        	File file = (File)msg.obj;
				DropboxUpload task = new DropboxUpload(ExportActivity.this, Dropbox.mApi, Dropbox.REPORTDIR, file);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					task.execute();
	        } 
		};
		final ProgressDialog pd = ProgressDialog.show(this, "", 
				getResources().getString(R.string.r_hintsave), true);
		new Thread(
			new Runnable(){
			@Override
			public void run() {
			try {
				String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();		
				File root = Environment.getExternalStorageDirectory();
				File dir= new File(root, "cashflow");
				if (!dir.exists()) dir.mkdirs();
				File dir1 = new File(baseDir+"/cashflow", VM.TEMPDIR);
				if (!dir1.exists()) dir1.mkdirs();
				String[] children = dir1.list();
				for (int i = 0; i < children.length; i++)
				    new File(dir1, children[i]).delete();
				String today = VM.getCurrentDate();
				HSSFWorkbook wb = new HSSFWorkbook();
				CellStyle cs = wb.createCellStyle();
				cs.setFillForegroundColor((short) 50);  
				cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);  
				// The currency and category lists are reloaded first, with categories requested in
				// VM.ORDERBYCATEGORYFREQUENCY order. The sheets then walk VM.currencies and
				// VM.categories as these calls leave them.
				database.getCurrencyList();
				database.getCategoryList(VM.ORDERBYCATEGORYFREQUENCY);
				if(dateendindex>datestartindex){
					int t = dateendindex; dateendindex=datestartindex;datestartindex = t;
				}
				for(int i=0; i<VM.currencies.size(); i++){
					Currency cy = VM.currencies.get(i);
					database.getGoalList(cy.name);
					// POI rejects a duplicate or invalid sheet name with an exception; the outer
					// catch logs it and no file is written.
					Sheet s = wb.createSheet(cy.name);
					int currentRow = 0;	
			        // Row 0 holds the currency name. Its return value is ignored and the table
			        // starts at row 15, leaving rows 1 to 14 for the bar chart anchored there at
			        // the end of this loop.
			        createTitle(cy.name, wb, s, currentRow, 0, cs);
			        currentRow = 15;
			        // Sheet order: category heading, period header, income categories with their
			        // total, expense categories with theirs, goals with theirs, then the profit
			        // row. A blank row follows, then the same sequence grouped by type, with goals
			        // repeated. Each helper returns the next free row, so the order of these calls
			        // is the order on the sheet.
			        currentRow = createTitle(getResources().getString(R.string.category), wb, s, currentRow, 0, cs);			        
					currentRow = createMonthTitle(wb, s, currentRow, 1, cs, VM.ui_general_month_start-1);
			        //add income at first
			        currentRow = createCategoryList(VM.INCOME, cy.name, wb, s, currentRow, 0, cs, VM.ui_general_month_start-1);
			        //add outcome
			        currentRow = createCategoryList(VM.OUTCOME, cy.name, wb, s, currentRow, 0, cs, VM.ui_general_month_start-1);
			        //add goal
			        
			        currentRow = createGoalList(cy.name, wb, s, currentRow, 0, cs,  VM.ui_general_month_start-1);
			        
			        currentRow = setDateTotal(cy.name, wb, s, currentRow, 0, cs, VM.ui_general_month_start-1);
			        //add type 
			        currentRow++;
			        currentRow = createTitle(getResources().getString(R.string.type), wb, s, currentRow, 0, cs);
					currentRow = createMonthTitle(wb, s, currentRow, 1, cs, VM.ui_general_month_start-1);	
			        //add income at first
			        currentRow = createTypeList(VM.INCOME, cy.name, wb, s, currentRow, 0, cs, VM.ui_general_month_start-1);
			        //add outcome
			        currentRow = createTypeList(VM.OUTCOME, cy.name, wb, s, currentRow, 0, cs, VM.ui_general_month_start-1);
			        //add goal
			        currentRow = createGoalList(cy.name, wb, s, currentRow, 0, cs, VM.ui_general_month_start-1);
			        currentRow = setDateTotal(cy.name, wb, s, currentRow, 0, cs, VM.ui_general_month_start-1);
			        createBarChartPicture(cy.name, wb, s, VM.ui_general_month_start-1);
				}
				// With a month start of 1, the file name range is just "y-m~y-m". Other month
				// starts use full dates, with the end pulled back to today by the same rule as the
				// daily report.
				String datestart_string;
				String dateend_string;
				YM temp = VM.ymsall.get(datestartindex);
				datestart_string = temp.y+"-"+temp.m;
				temp = VM.ymsall.get(dateendindex);
				dateend_string = temp.y+"-"+temp.m;	
		    	if(VM.ui_general_month_start != 1){
		    		YM temp1 =  VM.ymsall.get(datestartindex);
		    		datestart_string = temp1.y+"-"+temp1.m+"-"+VM.monthstartday[VM.ui_general_month_start-1];
		    		temp1 =  VM.ymsall.get(dateendindex);
					dateend_string = temp1.y+"-"+temp1.m+"-"+VM.monthstartday[VM.ui_general_month_start-1-1];
					double duration = VM.getDuration(VM.getCalendar(dateend_string), VM.getCalendar(today));
					if(duration > 0) dateend_string = today;
		    	}
				String s = getResources().getString(R.string.e_incomeStatement)+"("+datestart_string+"~"+dateend_string+")";
				// Written into the temp folder that was emptied at the start of this build.
				outFileName = baseDir+"/cashflow/"+ VM.TEMPDIR+ "/"+ s+".xls";
				OutputStream output = new FileOutputStream(outFileName);
				wb.write(output);
				output.flush();
				output.close();
				File file = new File(outFileName);
				if(openOrDropbox == OPEN){
					Intent intent = new Intent(Intent.ACTION_VIEW);
				    intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
				    startActivity(intent);
				}
				if(openOrDropbox == DROPBOX){
					Message message = new Message();
					message.what = 1;	
					message.obj = file;
					mHandlerProfitandLoss.sendMessage(message);
				}
			} catch (Exception e) {
					Log.e("err",""+e.getMessage());
				}
				pd.dismiss();
			}
			}).start();
	}
	public String getMimeType(String filename) 
	{
	    String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
	    String mimetype;
	    if (extension.length() > 0)
	    {
	        if (MimeTypeMap.getSingleton().hasExtension(extension))
	            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	        else
	            mimetype = "*/*";
	    }
	    else
	        mimetype = "*/*";
	    return mimetype;
	}
	/**
	 * Builds an ACTION_VIEW intent for the file's MIME type and returns null when
	 * queryIntentActivities finds no default handler, so a caller can check before starting it.
	 */
	public Intent getDefaultViewIntent(Uri uri) {
	    PackageManager pm = getPackageManager();
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    File file = new File(uri.getPath());
	    String filename = file.getName();
	    intent.setDataAndType(uri, getMimeType(filename));
	    List<ResolveInfo> lri = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    if (!(lri.size() > 0))
	        intent = null;
	    return intent;
	}
	
	/**
	 * Fills the encoding spinner from VM.encodes and keeps VM.encode equal to the selection; both
	 * CSV exports encode their text with VM.encode. The language zh_TW preselects entry 1, and
	 * every other language preselects entry 0.
	 */
	public void setencodelist(){
		sp_encoding = (Spinner)findViewById(R.id.sp_encoding);
		BaseAdapter spinnerData = new BaseAdapter(){
			@Override
			public int getCount() {
				return VM.encodes.length;
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(ExportActivity.this);
				tv.setText(VM.encodes[position]); 
				tv.setGravity(Gravity.LEFT);
				tv.setTextAppearance(ExportActivity.this, android.R.style.TextAppearance_Small);
				return tv;
			}
		};
		sp_encoding.setAdapter(spinnerData);
		if(VM.language.equals("zh_TW")){
			sp_encoding.setSelection(1);
			VM.encode = VM.encodes[1];	
		}
		else{
			sp_encoding.setSelection(0);
			VM.encode = VM.encodes[0];
		}
		sp_encoding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				VM.encode = VM.encodes[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Built when the activity object is created, so it runs on the main thread, where tv_result
	 * may be changed. Message 1 shows success with outFileName, message 2 shows failure, and other
	 * values are ignored.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) { 
            switch (msg.what) { 
            case 1:
                tv_result.setText(getResources().getString(R.string.export_success)+"\n"+outFileName);
                break; 
            case 2:
            	tv_result.setText(getResources().getString(R.string.export_fail));
                break; 

            } 

            super.handleMessage(msg); 

        } 

    }; 
    
    
    
    /** A CSV field: text holding a comma, a quote or a line break goes in quotes, its quotes doubled. */
    static String csv(String s) {
    	// String.valueOf turns a null field into the text "null", so a missing value is written as
    	// that word. The (?s) flag lets . match line breaks, so a field with an embedded newline
    	// is quoted too. Example: ab"c,d becomes "ab""c,d".
    	s = String.valueOf(s);
    	return s.matches("(?s).*[,\"\r\n].*") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
    }

    /**
     * Wires the plain CSV button. On click it reloads the currency list, then, on a worker thread,
     * writes every record as one line of eight comma-separated fields, with no header row. The
     * output goes to a file named by today's date in the emptied temp folder. The text is encoded
     * with VM.encode, and the outcome reaches tv_result through mHandler: success with the path,
     * or failure.
     */
    public void export(){
    	tv_result = (TextView) findViewById(R.id.tv_result);
		tv_result.setText("");
		tv_export = (TextView) findViewById(R.id.tv_export);
		tv_export.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				database.getCurrencyList();
				tv_result.setText("");
				final ProgressDialog pd = ProgressDialog.show(ExportActivity.this, "", 
						getResources().getString(R.string.export), true);
				new Thread(
						new Runnable(){
						@Override
						public void run() {
						String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();		
						File root = Environment.getExternalStorageDirectory();
						File dir= new File(root, "cashflow");
					    if (!dir.exists()) dir.mkdirs();
					    File dir1 = new File(baseDir+"/cashflow", VM.TEMPDIR);
					    if (!dir1.exists()) dir1.mkdirs();
						String[] children = dir1.list();
						// dir1.list() returns null when the folder can't be listed, so the loop
						// checks for that before indexing.
						for (int i = 0; children != null && i < children.length; i++)
						    new File(dir1, children[i]).delete();
						String today = VM.getCurrentDate();
						outFileName = baseDir+"/cashflow/"+ VM.TEMPDIR+ "/"+today+".csv";
						String datas = "";
						List<Expense> es = database.getExpenseListAll();
						for(int i=0; i<es.size(); i++){
							Expense e = es.get(i);
							// Date, kind, amount and resource strings are written as they are;
							// only the currency, goal, category, des, memo and acount fields go
							// through csv().
							datas+= e.date+",";
							if(e.inout == VM.INCOME)
								datas+= getResources().getString(R.string.income)+",";
							else if(e.inout == VM.OUTCOME)
								datas+= getResources().getString(R.string.expense)+",";
							else if(e.inout == VM.GOALCOME)
								datas+= getResources().getString(R.string.goal)+",";
							else if(e.inout == VM.TRANSFER)
								datas+= getResources().getString(R.string.transfer)+",";
							datas+= csv(e.currency) +",";
							int r = VM.findCurrencyinCurrencyList(e.currency);
							if(r == -1) r = 0;
							Currency currency = VM.currencies.get(r);
							datas+= e.money+",";
							if(e.inout == VM.GOALCOME) datas+= csv(e.goal)+",";
							else if(e.inout == VM.TRANSFER) datas+= getResources().getString(VM.transferinout[Integer.parseInt(e.category)])+",";
							else if(e.category.equals(VM.CATEGORY_OTHERS)) datas+=getResources().getString(R.string.c_others)+",";
							else if(e.category.equals(VM.CATEGORY_TRANSFERFEE)) datas+=getResources().getString(R.string.c_transferfee)+",";
							else	datas+= csv(e.category)+",";
							if(e.inout == VM.GOALCOME) datas+= ",";
							else if(e.inout == VM.TRANSFER) datas+= csv(e.des)+",";
							else if(e.category.equals(VM.CATEGORY_TRANSFERFEE)) datas+= csv(e.des)+",";
							else	datas+= getResources().getString(VM.types[e.inout][e.type])+",";
							datas+= csv(e.memo)+",";
							datas+= csv(e.acount)+"\n";
						}
						try {
							OutputStream output = new FileOutputStream(outFileName);
						    // An encoding name the platform doesn't support throws here, and the
						    // catch turns it into message 2.
						    output.write(datas.getBytes(VM.encode));
						    output.flush();
						    output.close();
						    Thread.sleep(1000);
			                Message message = new Message();
			                message.what = 1;
			                mHandler.sendMessage(message);
						} catch (Exception e) {
							Message message = new Message();
			                message.what = 2;
			                mHandler.sendMessage(message);
						}
						pd.dismiss();
						}}).start();
			}
		});
    }
    /**
     * Wires the Dropbox CSV button, which is locked in a lite build that fails VM.checkserialsed.
     * Otherwise a click writes the same CSV as export() straight into the cashflow folder, which
     * is not emptied first, then passes the file to a Dropbox upload through mHandlerexportpro.
     * Failures reach tv_result through mHandler; success leaves tv_result empty.
     */
    public void exportpro(){
    	tv_result = (TextView) findViewById(R.id.tv_result);
		tv_result.setText("");
		tv_exportpro = (TextView) findViewById(R.id.tv_exportpro);
		iv_lock = (ImageView)findViewById(R.id.iv_lock);
		if(VM.isLiteVersion && !VM.checkserialsed(this, database))
			iv_lock.setVisibility(View.VISIBLE);
		else{
			iv_lock.setVisibility(View.GONE);
			tv_exportpro.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					tv_result.setText("");
					final Handler mHandlerexportpro = new Handler(){ 
				        @Override
				        public void handleMessage(Message msg) {   
				        	File file = (File)msg.obj;
							DropboxUpload task = new DropboxUpload(ExportActivity.this, Dropbox.mApi, Dropbox.REPORTDIR, file);
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							else
								task.execute();
				        } 
					};
					final ProgressDialog pd = ProgressDialog.show(ExportActivity.this, "", 
							getResources().getString(R.string.export), true);
					new Thread(
							new Runnable(){
							@Override
							public void run() {
							String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();		
							File root = Environment.getExternalStorageDirectory();
							File dir= new File(root, "cashflow");
						    if (!dir.exists()) dir.mkdirs();
							String today = VM.getCurrentDate();
							outFileName = baseDir+"/cashflow/"+ today+".csv";
							String datas = "";
							List<Expense> es = database.getExpenseListAll();
							for(int i=0; i<es.size(); i++){
								Expense e = es.get(i);
								datas+= e.date+",";
								if(e.inout == VM.INCOME)
									datas+= getResources().getString(R.string.income)+",";
								else if(e.inout == VM.OUTCOME)
									datas+= getResources().getString(R.string.expense)+",";
								else if(e.inout == VM.GOALCOME)
									datas+= getResources().getString(R.string.goal)+",";
								else if(e.inout == VM.TRANSFER)
									datas+= getResources().getString(R.string.transfer)+",";
								datas+= csv(e.currency) +",";
								int r = VM.findCurrencyinCurrencyList(e.currency);
								if(r == -1) r = 0;
								Currency currency = VM.currencies.get(r);
								datas+= e.money+",";
								if(e.inout == VM.GOALCOME) datas+= csv(e.goal)+",";
								else if(e.inout == VM.TRANSFER) datas+= getResources().getString(VM.transferinout[Integer.parseInt(e.category)])+",";
								else if(e.category.equals(VM.CATEGORY_OTHERS)) datas+=getResources().getString(R.string.c_others)+",";
								else if(e.category.equals(VM.CATEGORY_TRANSFERFEE)) datas+=getResources().getString(R.string.c_transferfee)+",";
								else	datas+= csv(e.category)+",";
								if(e.inout == VM.GOALCOME) datas+= ",";
								else if(e.inout == VM.TRANSFER) datas+= csv(e.des)+",";
								else if(e.category.equals(VM.CATEGORY_TRANSFERFEE)) datas+= csv(e.des)+",";
								else	datas+= getResources().getString(VM.types[e.inout][e.type])+",";
								datas+= csv(e.memo)+",";
								datas+= csv(e.acount)+"\n";
							}
							try {
								OutputStream output = new FileOutputStream(outFileName);
							    output.write(datas.getBytes(VM.encode));
							    output.flush();
							    output.close();
							    File f = new File(outFileName);
								Message message = new Message();
								message.what = 1;	
								message.obj = f;
								mHandlerexportpro.sendMessage(message);
							} catch (Exception e) {
								Message message = new Message();
				                message.what = 2;
				                mHandler.sendMessage(message);
							}
							pd.dismiss();
							}}).start();
				}
			});
			
		}
    }
    /**
     * Hands changeFlag back to the caller in a result Intent before the default back handling
     * finishes the activity; the home arrow below does the same.
     */
    @Override
    public void onBackPressed(){
    	Bundle bundle = new Bundle();
		bundle.putInt("changeFlag", changeFlag);
		Intent  it = new Intent( );
		it.putExtras(bundle);
		this.setResult(RESULT_OK, it );
    	super.onBackPressed();
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {		 
	    switch (menuItem.getItemId()) {
	    case android.R.id.home:
	    	Bundle bundle = new Bundle();
			bundle.putInt("changeFlag", changeFlag);
			Intent  it = new Intent( );
			it.putExtras(bundle);
			this.setResult(RESULT_OK, it );
			finish();
			break;
	    } 
	    return super.onOptionsItemSelected(menuItem);
	}
 	// device config change
 	@Override
 	public void onConfigurationChanged(Configuration newConfig) {
 		super.onConfigurationChanged(newConfig);
 		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
 			
 		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
 			
 		}
 	}   
}
