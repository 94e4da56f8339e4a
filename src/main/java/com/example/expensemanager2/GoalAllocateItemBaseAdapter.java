/*
 * Supplies one row per entry of VM.goals for the goal allocation screen, showing each goal's name,
 * picture, target and progress, plus the pending allocation stored in VM.newAllocationMoney at the
 * same index. Each getView call builds a MyTextWatcher for the row. When the allocation field is
 * tapped or focused, that watcher and the field go to the activity's calculator; tapping the row
 * opens the activity's goal editor in a dialog. Pictures are decoded once per goal and currency
 * and then read from VM.mMemoryCache, and amounts use VM.current_cy's decimal places.
 */
package com.example.expensemanager2;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

public class GoalAllocateItemBaseAdapter extends BaseAdapter  {

	GoalActivity context;
	SM sm;
	private LayoutInflater myInflater;
	
	public GoalAllocateItemBaseAdapter(GoalActivity a ) {
		super();
		context=a;
		sm=context.sm;
		myInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// One row per goal; VM.newAllocationMoney must have at least this many entries, because
		// getView reads it by position.
		return VM.goals.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder
	{
		RelativeLayout bk=null;
		ImageView iv_allocate=null;
		TextView tv_allocate=null;
		TextView tv_allocatepercent=null;
		TextView tv_goalname =null;
		TextView tv_goalmoney=null;
		TextView tv_currentmoney=null;
		TextView tv_percent=null;
		ProgressBar pb_goal=null;
		TextView tv_rate=null;
		MyTextWatcher mytextwatch=null;
		int position=0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// Recycled rows are reused as they are, but every child view is looked up again on each
		// call.
		if (convertView == null) {

			myInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView =myInflater.inflate(R.layout.lv_item_goal_allocate, null);

		} 

		final ImageView iv_allocate=(ImageView)convertView.findViewById(R.id.iv_allocate);
		final ImageView iv_goal=(ImageView)convertView.findViewById(R.id.iv_goal);
		final TextView tv_allocate=(TextView)convertView.findViewById(R.id.tv_allocate);
		final TextView tv_allocatepercent=(TextView)convertView.findViewById(R.id.tv_allocatepercent);
		final TextView tv_goalname =(TextView)convertView.findViewById(R.id.tv_goalname);
		final TextView tv_goalmoney=(TextView)convertView.findViewById(R.id.tv_goalmoney);
		final TextView tv_currentmoney=(TextView)convertView.findViewById(R.id.tv_currentmoney);
		final TextView tv_percent=(TextView)convertView.findViewById(R.id.tv_percent);
		final ProgressBar pb_goal=(ProgressBar)convertView.findViewById(R.id.pb_goal);
		final TextView tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
	
		// Goal amounts are stored as strings; a value Double.parseDouble cannot read throws
		// NumberFormatException here.
		final double goalmoney = Double.parseDouble(VM.goals.get(position).goalmoney);
		double currentmoney  = Double.parseDouble(VM.goals.get(position).currentmoney);
	
		final MyTextWatcher mytextwatch = new MyTextWatcher(position,context,tv_allocate,tv_allocatepercent,
				tv_currentmoney,tv_percent,pb_goal,iv_goal,currentmoney,goalmoney);

		// Shows the pending allocation without a trailing ".0": 25.0 becomes "25", 12.5 stays
		// "12.5", and zero is written as "0".
		String m;
		double z=VM.newAllocationMoney[position];
		if (z==0) m="0";
		else m=""+z;
		String ss="" + m;
		if (ss.length() > 2) {
			String last = ss.substring(ss.length() - 2, ss.length());
			if (last.equals(".0")) ss = ss.substring(0, ss.length() - 2);
		}
		tv_allocate.setText(ss);
		
		// The last row gets a different allocation icon from the others.
		if (position == VM.goals.size()-1) iv_allocate.setImageDrawable(context.getResources().getDrawable(R.drawable.allocate1));
		else iv_allocate.setImageDrawable(context.getResources().getDrawable(R.drawable.allocate));

		tv_goalname.setText(VM.goals.get(position).name);
	
		final ImageView picture = (ImageView) convertView.findViewById(R.id.iv_picture);
		// The cache key joins goal name, currency and "allocate"; a hit skips decoding, and a miss
		// decodes and stores the bitmap when the cache exists.
		String indexpic = VM.goals.get(position).name+VM.goals.get(position).currency+"allocate";
		Bitmap bmp=null;
		if (VM.mMemoryCache!=null) 	bmp= VM.mMemoryCache.get(indexpic);
		Bitmap myBitmap;
		if (bmp != null) myBitmap=bmp;
		else {
			// A null picture falls back to the frame drawable.
			if (VM.goals.get(position).picture == null) {
				myBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.frame);
			} else {
				myBitmap = VM.Bytes2Bimap(
						VM.goals.get(position).picture,
						VM.PICTUREWITH_GOALALLOCATE);
			}
			if (VM.mMemoryCache!=null)
			VM.mMemoryCache.put(indexpic, myBitmap);
		}
		picture.setImageBitmap(myBitmap);

		String s=VM.formatMoneyDecimalPoint(goalmoney, VM.current_cy.point);
		tv_goalmoney.setText(s);

		tv_allocate.removeTextChangedListener(mytextwatch);

		z=VM.newAllocationMoney[position];
		ss="" + z;
		if (ss.length() > 2) {
			String last = ss.substring(ss.length() - 2, ss.length());
			if (last.equals(".0")) ss = ss.substring(0, ss.length() - 2);
		}
		tv_allocate.setText(ss);
		
		// Displayed progress adds the pending allocation t to the saved amount, and the bar works
		// in whole units: a 1000.75 goal with 300.4 saved and 50 pending shows max 1000 and
		// progress 350.
		double t=VM.newAllocationMoney[position];
		s=VM.formatMoneyDecimalPoint(currentmoney+t,VM.current_cy.point);
		tv_currentmoney.setText(""+s);
		
		pb_goal.setMax((int) (goalmoney));
		pb_goal.setProgress((int) (currentmoney + t));
	
		if (currentmoney + t >= goalmoney)  
			iv_goal.setVisibility(View.VISIBLE);
		else 
			iv_goal.setVisibility(View.GONE);
		
		// Percent with three decimals: 300 saved plus 50 pending against 1400 gives 25.000 %, and
		// a target of 0 divides to Infinity or NaN.
		s=String.format("%.3f",(currentmoney + t)*100/goalmoney);
		tv_percent.setText(s + " %");

		final int index = position;
		

		// Both focus gain and a click call checkcompleted on the shared calculator, then start it
		// embedded on this field with this row's watcher.
		tv_allocate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean b) {
				
				if (b) {
					context.calculator.checkcompleted();
				context.calculator.start(context,tv_allocate,Caculator.MODE_EMBED,mytextwatch);
				

			}
			}
			
		});
		
		// input the amount of allocation money by calculator.
		tv_allocate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					context.calculator.checkcompleted();
				context.calculator.start(context,tv_allocate,Caculator.MODE_EMBED,mytextwatch);
			
			}
		});
		// A new editor dialog is prepared on each getView call, with no title and a transparent
		// background, and is handed to showGoalEditor on row click.
		final Dialog de = new Dialog(context);
		de.requestWindowFeature(Window.FEATURE_NO_TITLE);
		de.setContentView(R.layout.dialog_goal_editor);
		de.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// for landscape mode.
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// In landscape the dialog leaves a 20-unit gap scaled by xdpi / 160: at 320 xdpi the
			// gap is 40 px, so a 1280 px wide screen gives a 1240 px dialog.
			int gap = Math.round(20 * (metrics.xdpi / 160));
			int width = metrics.widthPixels - gap;
			de.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		}

		final RelativeLayout  l = (RelativeLayout)convertView.findViewById(R.id.llll);
		l.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				context.calculator.checkcompleted();
				// index is the final copy of position, so the listener opens the goal this row
				// showed when it was built.
				context.showGoalEditor(false,VM.goals.get(index),de);
			}


		});


		 // llll is the same row layout as l; after its first layout pass the background image is
		 // stretched to the row's measured height, and the listener removes itself so it does not
		 // run on later passes.
		 final RelativeLayout llll=(RelativeLayout)convertView.findViewById(R.id.llll);
			 final ImageView iv_bk=(ImageView)convertView.findViewById(R.id.iv_bk);
			
			 ViewTreeObserver vto = llll.getViewTreeObserver(); 
			 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {               	 
				 @Override
				 public void onGlobalLayout() {
					 int height=llll.getMeasuredHeight();
					 RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams)iv_bk.getLayoutParams();
					
					 params.height = height;
					 iv_bk.setLayoutParams(params);
					 ViewTreeObserver obs = llll.getViewTreeObserver();
					 obs.removeGlobalOnLayoutListener(this);
					 
				 }
			 });
		
		return convertView;
	}

}
