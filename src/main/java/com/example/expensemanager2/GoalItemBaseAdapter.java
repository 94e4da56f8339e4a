/*
 * Binds each entry of VM.goalsf3 to a list row showing its name, picture, target, the amount
 * reached by today, any amount dated after today, a daily rate, a percent and an estimate of days
 * left. Each getView call also builds a Dialog for that goal, and tapping the row opens it. A goal
 * that has been reached gets take-back and delete options in the dialog, and other goals get the
 * allocate option. Saving a take-back or deleting runs on a worker thread, then sends a message to
 * a Handler made on the click thread, which runs the activity's refresh and widget updates and
 * closes the dialog. computeday, getDuration and getCalendar turn yyyy-MM-dd dates into whole-day
 * counts for the days-left estimate.
 */
package com.example.expensemanager2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * List adapter whose rows come from VM.goalsf3, with sm taken from the activity so rows can query
 * sums and save changes.
 */
public class GoalItemBaseAdapter extends BaseAdapter {
	MainActivity context;
	SM sm;
	private LayoutInflater myInflater;
	public GoalItemBaseAdapter(MainActivity context) {
		this.context=context;
		this.sm=context.sm;

		// This inflater is fetched again in getView before each inflate.
		myInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * The number of items in the list is determined by the number of goals.
	 *
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		// Rows index VM.goalsf3 by position, so the count must match that list's size.
		return VM.goalsf3.size();
	}

	/**
	 * Items are not exposed through the adapter; always returns null.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Item ids are not used; always returns 0.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and every child view is bound again below, so nothing
		// from its previous goal survives.
		View rowView=convertView;
		try {
			if (rowView==null) {
				myInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
				rowView=myInflater.inflate(R.layout.lv_item_goal,null);


			}
			final RelativeLayout rl_long=(RelativeLayout)rowView.findViewById(R.id.rl_long);
			final RelativeLayout rl_short=(RelativeLayout)rowView.findViewById(R.id.rl_short);
			final ProgressBar pb_goal=(ProgressBar)rowView.findViewById(R.id.pb_goal);
			final TextView tv_goalname=(TextView)rowView.findViewById(R.id.tv_goalname);
			final TextView tv_goalmoney=(TextView)rowView.findViewById(R.id.tv_goalmoney);
			final TextView tv_currentmoney=(TextView)rowView.findViewById(R.id.tv_currentmoney);
			final TextView tv_futuremoney=(TextView)rowView.findViewById(R.id.tv_futuremoney);
			final TextView tv_rate=(TextView)rowView.findViewById(R.id.tv_rate);
			final TextView tv_percent=(TextView)rowView.findViewById(R.id.tv_percent);
			final TextView tv_input=(TextView)rowView.findViewById(R.id.tv_input);
			final TextView tv_longdays=(TextView)rowView.findViewById(R.id.tv_longdays);

			
			RelativeLayout rl_duedate=(RelativeLayout) rowView.findViewById(R.id.rl_duedate);
			TextView tv_duerate=(TextView) rowView.findViewById(R.id.tv_duerate);
			// The due-date line is hidden when there is no due date or the target is met;
			// otherwise it shows the amount needed per day. When the day count is zero or
			// negative, the whole shortfall is shown per day. Otherwise it is spread over the
			// days, e.g. target 1000, saved 400, 30 days gives 20.00.
			if(VM.goalsf3.get(position).duedate.equals("")){
				rl_duedate.setVisibility(View.GONE);
			}else{
				double goalmoney=Double.parseDouble(VM.goalsf3.get(position).goalmoney);
				double currentmoney=Double.parseDouble(VM.goalsf3.get(position).currentmoney);
				if(currentmoney>=goalmoney){
					rl_duedate.setVisibility(View.GONE);
				}else{
					rl_duedate.setVisibility(View.VISIBLE);
					
					
					String s=context.getResources().getString(R.string.goal_ontime)+" ";
					s+=VM.DateFormatV2(context,VM.getCalendar(VM.goalsf3.get(position).duedate), true);
					s+=context.getResources().getString(R.string.goal_youneed)+" ";
					Calendar today,dueday;
					today =Calendar.getInstance();
		    		dueday =VM.getCalendar(VM.goalsf3.get(position).duedate);
					double days=VM.getDuration(dueday, today);
					if(days<=0){
						s+=String.format("%.2f", goalmoney-currentmoney)+"/"+context.getResources().getString(R.string.currentday);
						tv_duerate.setText(s);
					}else{
						s+=String.format("%.2f", (goalmoney-currentmoney)/days)+
								"/"+context.getResources().getString(R.string.currentday);
						tv_duerate.setText(s);
					}
				}
			}
			
			
			String memos="";
			// A non-empty memo is appended to the name in parentheses.
			if(VM.goalsf3.get(position).memo.compareTo("")!=0){
				memos=" ("+VM.goalsf3.get(position).memo+")";
			}
			tv_goalname.setText(VM.goalsf3.get(position).name+memos);

			final ImageView picture=(ImageView)rowView.findViewById(R.id.iv_picture);
			// Cache key is name plus currency, so goals sharing both also share one cached bitmap.
			String index=VM.goalsf3.get(position).name+VM.goalsf3.get(position).currency;

			Bitmap myBitmap;
			// Goals without a picture show the frame drawable, which is not put in the cache.
			if(VM.goalsf3.get(position).picture==null){
				myBitmap=BitmapFactory.decodeResource(context.getResources(),R.drawable.frame);
			}else{

				Bitmap bmp=VM.mMemoryCache.get(index);
				if(bmp!=null){
					myBitmap=bmp;
				}else{
					myBitmap=VM.Bytes2Bimap(VM.goalsf3.get(position).picture,VM.PICTUREWITH_GOAL);
					VM.mMemoryCache.put(index,myBitmap);
				}
			}
			picture.setImageBitmap(myBitmap);
			// A second bitmap is decoded with the one-argument Bytes2Bimap and used only by the
			// picture's tap handler.
			final Bitmap myBitmap1=VM.Bytes2Bimap(VM.goalsf3.get(position).picture);
			picture.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					context.showPicture(myBitmap1);
					return;
				}
			});

			ImageView iv_goal=(ImageView) rowView.findViewById(R.id.iv_goal);

			double goalmoney=Double.parseDouble(VM.goalsf3.get(position).goalmoney);
			String s=VM.formatMoneyDecimalPoint(goalmoney, VM.current_cy.point);

			tv_goalmoney.setText(s);
			double currentmoney=Double.parseDouble(VM.goalsf3.get(position).currentmoney);
			double currentmoneytotoday,futuremoney;
			String today=VM.getCurrentDate();
			// The name is passed through sqliteEscape because it sits inside single quotes in the
			// where string.
			String goalname=sm.sqliteEscape(VM.goalsf3.get(position).name);
			String where=SM.goal+"='"+goalname+"'"
					+" AND "+SM.inout+" ="+VM.GOALCOME
					+" AND "+SM.date+" <='"+today+"'";
			// The negated sum of GOALCOME entries dated up to today replaces the stored total as
			// currentmoney. The rest of the stored total is futuremoney. Example: stored 500 and a
			// sum of -300 give 300 now and 200 later.
			currentmoneytotoday=-sm.getSUMofExpenseByCondition(where, VM.goalsf3.get(position).currency);
			futuremoney=currentmoney-currentmoneytotoday;
			currentmoney=currentmoneytotoday;
			s=VM.formatMoneyDecimalPoint(currentmoney, VM.current_cy.point);
			tv_currentmoney.setText(s);
			if(futuremoney>0){
				tv_futuremoney.setVisibility(View.VISIBLE);
				tv_futuremoney.setText("("+
					VM.formatMoneyDecimalPoint(futuremoney,VM.current_cy.point)+")"+" ");
			}else{
				tv_futuremoney.setVisibility(View.GONE);
			}
			// Progress bar values are int casts, so fractions of money are dropped.
			pb_goal.setMax((int)goalmoney);
			pb_goal.setProgress((int)currentmoney);

			double day;
			// A negative amount skips computeday and uses -1, which the branch below shows as
			// Infinity days.
			if(currentmoney<0){
				day=-1;
			}else{
				day=computeday(VM.goalsf3.get(position),tv_rate,currentmoney);
			}
			final RelativeLayout rl_days=(RelativeLayout)rowView.findViewById(R.id.rl_days);

			// The value -1 means there is no estimate, 0 or less means the target is reached, and
			// anything else is the estimated days left. Example: target 1000, reached 250 and a
			// day gap of 10 give (750*10)/250 = 30.0 days.
			if(day==-1){
				tv_percent.setText(" 0 %");
				tv_longdays.setText("Infinity");
				iv_goal.setVisibility(View.GONE);
				rl_days.setVisibility(View.VISIBLE);
			}else if(day<=0){
				tv_percent.setText(" 100 %");
				iv_goal.setVisibility(View.VISIBLE);
				rl_days.setVisibility(View.INVISIBLE);
			}else{
				iv_goal.setVisibility(View.GONE);
				String percentText=String.format("%.3f", 100*currentmoney/goalmoney);
				tv_percent.setText(percentText+" %");
				tv_longdays.setText(String.format("%.1f", day));
				rl_days.setVisibility(View.VISIBLE);
			}

			final RelativeLayout rl_lll=(RelativeLayout)rowView.findViewById(R.id.rl_lll);
			final ImageView iv_bk=(ImageView)rowView.findViewById(R.id.iv_bk);
			// ------------------------------------- start of dialog goal
			final Dialog d1 = new Dialog(context);
			// A new untitled dialog is built on every getView call and drawn full screen over a
			// transparent background.
			d1.requestWindowFeature(Window.FEATURE_NO_TITLE);

			d1.setContentView(R.layout.dialog_goaltake);
			d1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			d1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			d1.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Clearing VM.windowopen and setting opendialog to TYPECLOSE tells the
					// activity no dialog is open, whichever way it was dismissed.
					VM.windowopen=false;
					d1.dismiss();
					context.opendialog=context.TYPECLOSE;
				}});
			d1.setOnKeyListener(new OnKeyListener(){
				// Back key closes the calculator if it is shown, otherwise the dialog.
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Acts only on key-up of a back press that was not cancelled. Returning true
					// while the calculator is shown consumes the key, so the dialog stays open.
					if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
						if(VM.caculator_show){
							context.caculator.checkcompleted();
							return true;
						}else{
							VM.windowopen=false;
							d1.dismiss();
							context.opendialog=context.TYPECLOSE;
						}
					}
					return false;
				}});

			//layouts
			final LinearLayout ll_takebackdelete=(LinearLayout)d1.findViewById(R.id.ll_takebackdelete);
			final LinearLayout ll_goalallocate=(LinearLayout)d1.findViewById(R.id.ll_goalallocate);
			final RelativeLayout rl_goal=(RelativeLayout)d1.findViewById(R.id.rl_goal);
			final RelativeLayout rl_caculator=(RelativeLayout)d1.findViewById(R.id.rl_caculator);

			//options of take 
			final TextView tv_takebackdelete=(TextView) d1.findViewById(R.id.tv_takebackdelete);
			final TextView tv_goalallocate=(TextView)d1.findViewById(R.id.tv_goalallocate);
			final TextView tv_takeback=(TextView)d1.findViewById(R.id.tv_takeback);

			// goal information of take
			final TextView et_money=(TextView)d1.findViewById(R.id.et_money);
			final ImageButton b_cancel=(ImageButton)d1.findViewById(R.id.b_cancel);
			final ImageButton b_save=(ImageButton)d1.findViewById(R.id.b_save);

			final TextView d1tv_currentmoney=(TextView)d1.findViewById(R.id.tv_currentmoney);
			final ProgressBar d1pb_goal=(ProgressBar)d1.findViewById(R.id.pb_goal);
			final TextView d1tv_goalname=(TextView)d1.findViewById(R.id.tv_goalname);
			final TextView d1tv_goalmoney=(TextView)d1.findViewById(R.id.tv_goalmoney);
			final TextView d1tv_percent=(TextView)d1.findViewById(R.id.tv_percent);
			final ImageView d1picture=(ImageView)d1.findViewById(R.id.iv_picture);

			Goal g=VM.goalsf3.get(position);
			// These finals freeze the row's values for the listeners. d1currentmoney is the amount
			// reached by today, not the stored total.
			final double d1currentmoney=currentmoney;
			final double d1goalmoney=goalmoney;

			final Goal g1=g;
			final Bitmap d1myBitmap=myBitmap;

			d1tv_goalname.setText(g.name);
			s=VM.formatMoneyDecimalPoint(d1goalmoney, VM.current_cy.point);
			d1tv_goalmoney.setText(s);
			d1picture.setImageBitmap(myBitmap);
			s=String.format("%.3f", 100*currentmoney/goalmoney);
			d1tv_percent.setText(s+" %");

			s=VM.formatMoneyDecimalPoint(d1currentmoney, VM.current_cy.point);
			d1tv_currentmoney.setText(s);
			et_money.setText("0");
			d1pb_goal.setMax((int)goalmoney);
			d1pb_goal.setProgress((int)currentmoney);
			et_money.setOnFocusChangeListener(new OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focus or a tap starts the embedded calculator writing into et_money, unless
					// it is already shown.
					if(hasFocus==true){// show caculator when into the edit text
						if(!VM.caculator_show){
							context.caculator.checkcompleted();
							context.caculator.start(d1,et_money,Caculator.MODE_EMBED);
						}
					}
				}

			});

			et_money.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(!VM.caculator_show){
						context.caculator.checkcompleted();
						context.caculator.start(d1,et_money,Caculator.MODE_EMBED);
					}
				}
			});

			et_money.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}
				@Override
				public void afterTextChanged(Editable s) {
					double m;
					String ss;
					String x=et_money.getText().toString();
					// An empty field counts as 0. Text that does not parse falls back to
					// the calculator's current value (firstOperand).
					if(x.length()==0){x="0";}
					double c;
					try{
						m=Double.parseDouble(x);
					}catch(Exception e){
						m=Double.parseDouble(context.caculator.firstOperand);
					}
					// Previews what remains after taking m back, coloured red once it goes
					// negative. Example: 300 reached, 120 typed and a target of 1000 show 180 and
					// 18.000 %.
					c=d1currentmoney-m;
					if(c>=0){
						d1tv_currentmoney.setTextColor(Color.BLUE);
					}else{
						d1tv_currentmoney.setTextColor(Color.RED);
					}
					ss=VM.formatMoneyDecimalPoint(c, VM.current_cy.point);

					d1tv_currentmoney.setText(ss);
					d1pb_goal.setProgress((int)c);

					String s1=String.format("%.3f", 100*c/d1goalmoney);
					d1tv_percent.setText(s1+" %");
				}
			});

			// button of cancel
			b_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					d1.dismiss();
					context.opendialog=context.TYPECLOSE;
					return;
				}
			});

			// button of saving the number
			b_save.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// An empty field does nothing. The calculator is completed before the field is
					// parsed.
					if(et_money.length()==0)return;
					context.caculator.checkcompleted();

					final double m=Double.parseDouble(et_money.getText().toString());
					// The amount must be positive and no more than what is reached by today. For
					// example, 350 against 300 reached shows the too-much hint.
					if(m<=0){
						ToolUI.showHint(context, R.string.zero);
						return;
					}else if(d1currentmoney-m<0){
						ToolUI.showHint(context, R.string.goal_takebacktoomuch);
						return;
					}

					// The Handler is created on the click thread, so handleMessage runs there. It
					// sets update flags 0, 1, 4 and 5, refreshes the history, lists and widgets,
					// then closes the dialog.
					final Handler mHandler0 = new Handler() {
						public void handleMessage(Message msg) {
							context.getmoneybackupdateUI();
							context.computeHistoryList2();
							context.f2.setListHistoryV2();
							VM.update[0]=1;
							VM.update[1]=1;
							VM.update[4]=1;
							VM.update[5]=1;
							context.update(VM.updateSingle,"goal item save");

							// update widget
							VM.updateWidgetBalance(context);
							VM.updateWidget1w1h(context);
							VM.updateWidgetGoal(context);

							d1.dismiss();
							context.opendialog=context.TYPECLOSE;

						}
					};

					// The spinner is shown before the worker starts, and the worker dismisses it
					// after sending the message.
					ProgressDialog pd=ProgressDialog.show(context, "", context.getResources().getString(R.string.r_hintsave), true);
					new Thread(new Runnable(){	
						public void run(){
							new Thread(new Runnable(){
					
								public void run(){
									// The stored total keeps the money dated after today.
									double newcurrentmoney=Double.parseDouble(g1.currentmoney)-m;
									Expense e;
									// The take-back is recorded as a GOALCOME history entry of
									// amount m, with today's date as date and paydate and a full
									// timestamp as insertdatetime.
									e=new Expense();
									e.inout=VM.GOALCOME;
									e.money=""+m;
									e.currency=g1.currency;
									e.category="";
									e.goal=g1.name;
									SimpleDateFormat yearFormat = new SimpleDateFormat ("yyyy-MM-dd");
									e.date=yearFormat.format(new Date()); // For adding, use the today's date
									e.paydate=e.date;
									SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
									e.insertdatetime=dateFormat.format (new Date());
									e.type=-1;
									e.memo="";
									e.acount="";
									e.reciever="";
									e.project="";
									sm.insertNewHistory(e); // insert new history

									int newfinish=0;
									// Finished stays 1 if the stored total after the take-back
									// still meets the target. Example: target 1000, stored 1200
									// and 150 taken give 1050 and finished 1.
									if(newcurrentmoney>=d1goalmoney){
										newfinish=1;
									}

									// Only currentmoney and the finished flag change. updateGoal
									// receives the old goal and its replacement.
									Goal gnew=new Goal(g1.name,g1.goalmoney,""+newcurrentmoney,g1.memo,g1.currency,g1.picture,newfinish,g1.duedate);
									sm.updateGoal(g1, gnew);

									Message message = new Message();
									message.what =1;
									mHandler0.sendMessage(message);
									pd.dismiss();
								}
							}).start();
						}
					}).start();
				}
			});


			// Delete removes the goal on a worker thread, then runs the same refresh and close
			// steps as saving a take-back.
			tv_takebackdelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final Handler mHandler0 = new Handler() {
						public void handleMessage(Message msg) {
							context.getmoneybackupdateUI();
							context.computeHistoryList2();
							context.f2.setListHistoryV2();
							VM.update[0]=1;
							VM.update[1]=1;
							VM.update[4]=1;
							VM.update[5]=1;
							context.update(VM.updateSingle,"goal item save");

							// update widget
							VM.updateWidgetBalance(context);
							VM.updateWidget1w1h(context);
							VM.updateWidgetGoal(context);

							d1.dismiss();
							context.opendialog=context.TYPECLOSE;
						}
					};

					ProgressDialog pd=ProgressDialog.show(context, "", context.getResources().getString(R.string.r_hintdelete), true);
					new Thread(new Runnable(){	
						public void run(){
							new Thread(new Runnable(){
					
								public void run(){

									sm.deleteGoal(g1);

									Message message = new Message();
									message.what =1;
									mHandler0.sendMessage(message);
									pd.dismiss();
								}
							}).start();
						}
					}).start();
				}});

			// Switches the dialog from the option list to the goal panel, resets the figures and
			// the field to 0, and starts the calculator on et_money.
			tv_takeback.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ll_goalallocate.setVisibility(View.GONE);
					rl_goal.setVisibility(View.VISIBLE);

					// caculator
					ll_takebackdelete.setVisibility(View.GONE);
					rl_caculator.setVisibility(View.VISIBLE);

					d1tv_goalname.setText(g1.name);
					String s=VM.formatMoneyDecimalPoint(d1goalmoney, VM.current_cy.point);
					d1tv_goalmoney.setText(s);
					d1picture.setImageBitmap(d1myBitmap);
					s=String.format("%.3f", d1currentmoney*100/d1goalmoney);
					d1tv_percent.setText(s+" %");

					s=VM.formatMoneyDecimalPoint(d1currentmoney, VM.current_cy.point);
					d1tv_currentmoney.setText(s);
					et_money.setText("0");
					d1pb_goal.setMax((int)d1goalmoney);
					d1pb_goal.setProgress((int)d1currentmoney);
					context.caculator.checkcompleted();
					context.caculator.start(d1,et_money,Caculator.MODE_EMBED);
				}});

			// Closes the dialog, sets balance goal mode with VM.ifm.sum as the amount to allocate,
			// clears goalaccounts, then opens the goal activity.
			tv_goalallocate.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					d1.dismiss();
					VM.goalmode=VM.GOALMODE_BALANCE;
					VM.money_for_allocate=VM.ifm.sum;
					VM.goalaccounts="";
					context.openActivityGoal();
				}});

			LinearLayout lll=(LinearLayout)rowView.findViewById(R.id.lll);
			// The row tap stores the dialog in context.dgoal, hides the goal panel and calculator,
			// then shows take-back/delete for a reached goal (day 0 or less, not -1) or allocate
			// otherwise.
			lll.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final double d1day=day;

					context.dgoal=d1;
					rl_goal.setVisibility(View.GONE);
					rl_caculator.setVisibility(View.GONE);

					// finished goal: offer take back / delete
					if(d1day<=0&&d1day!=-1){
						ll_goalallocate.setVisibility(View.GONE);
						ll_takebackdelete.setVisibility(View.VISIBLE);
					}else{
						// goal allocate
						ll_goalallocate.setVisibility(View.VISIBLE);
						ll_takebackdelete.setVisibility(View.GONE);
					}
					
					d1.show();
					context.opendialog=context.TYPEOPENGOAL;
					return;
				}
			});
			// ------------------------------------- over of dialog
		}catch(Exception e){
		}
		// Any exception while binding is caught and ignored, and the row is returned as far as it
		// was bound.
		return rowView;
	}

	/**
	 * Uses the goal's last expense from sm.getExpenseOfLastGoal. With none, the rate is "0" and
	 * the result is -1. Otherwise the day gap from that date to today, at least 1, gives a rate of
	 * currentmoney/gap and days left of (goal - current)*gap/current. The caller passes
	 * currentmoney of 0 or more. With 0 and a positive target, the double division gives Infinity.
	 */
	double computeday(Goal g,TextView tv_rate,double currentmoney){
		double result=-1;
		double goalmoney=Double.parseDouble(g.goalmoney);
		// find most recent expense
		Expense e=sm.getExpenseOfLastGoal(g);
		if(e==null){
			tv_rate.setText("0");
		}else{
			double d=-Double.parseDouble(e.money);

			Calendar today,lastdate;
			today =getCalendar(VM.getCurrentDate());
			lastdate =getCalendar(e.date);
			double daydiff=getDuration(today,lastdate);
			if(daydiff<1){daydiff=1;}

			result=(goalmoney-currentmoney)*daydiff/currentmoney;

			tv_rate.setText(String.format("%.2f", currentmoney/daydiff));	
		}
		return result;
	}


	public  double getDuration(Calendar a, Calendar b)
	{
		// Long division by 86,400,000 ms per day drops partial days, so 36 hours count as 1.
		return ((a.getTimeInMillis() - b.getTimeInMillis()) / 86400000);
	}
	public  Calendar getCalendar(String date)
	{
		// If the yyyy-MM-dd text fails to parse, the calendar keeps the current time.
		Calendar c1 = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = sdf.parse(date);


			c1.setTime(d1);


		} catch (Exception e) {
		}

		return c1;
	}

}
