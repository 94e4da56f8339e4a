/*
 * Binds one list row per entry of VM.expensesf2 into the lv_item_oneday layout, reusing inflated
 * rows through a ViewHolder kept in the view's tag. Each bind resets the row, then fills its
 * category, type, money and picture views and colors them. The muted colorbk is used when
 * VM.getDuration from the entry date to today is positive. The last row also carries a footer with
 * the day's total and goal sum, read from sm. Rows with a separate pay date get that date or the
 * record date appended. Any exception stops binding, and the row is returned as far as it got.
 */
package com.example.expensemanager2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.util.Calendar;

public class CalendarOneDayItemBaseAdapter extends BaseAdapter{

	MainActivity context;
	private LayoutInflater myInflater;
	SM sm;

	/**
	 * Read once in the constructor and used as the muted text color for rows and totals whose date
	 * check is positive.
	 */
	int colorbk=0;
	public CalendarOneDayItemBaseAdapter(MainActivity c){
		context=c;
		colorbk=c.getResources().getColor(R.color.Gray_Border);
		// Taken from the activity and queried for the transfer lookup of fee rows and for the
		// footer sums.
		sm=c.sm;
		myInflater=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	@Override
	public int getCount() {
		// The row count follows VM.expensesf2, and getView reads the same list by position, so
		// both must see the same list contents.
		return VM.expensesf2.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds views found once when a row is inflated; it is stored as the view's tag so recycled
	 * rows skip the lookups.
	 */
	static class ViewHolder{
		TextView tv_history_category=null;
		TextView tv_type=null;
		TextView tv_account=null;
		TextView tv_memo=null;
		TextView tv_money=null;
		TextView tv_goal=null;

		TextView tv_input=null;
		ImageView iv_line=null;
		ImageView iv_show=null;
		RelativeLayout rl_total=null;
		TextView tv_total=null;
		RelativeLayout rl1=null;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		try{
			myInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewHolder;
			// A recycled view still shows the previous row's texts, colors and visibility, so the
			// steps below reset them before filling.
			if(v==null){
				viewHolder = new ViewHolder();  
				v=myInflater.inflate(R.layout.lv_item_oneday, null);
				viewHolder.tv_history_category=(TextView)v.findViewById(R.id.tv_history_category);
				viewHolder.tv_type=(TextView)v.findViewById(R.id.tv_type);
				viewHolder.tv_money=(TextView)v.findViewById(R.id.tv_money);
				viewHolder.tv_goal=(TextView)v.findViewById(R.id.tv_goal);
				viewHolder.tv_input=(TextView)v.findViewById(R.id.tv_input);
				viewHolder.iv_line=(ImageView)v.findViewById(R.id.iv_line);
				viewHolder.iv_show=(ImageView)v.findViewById(R.id.iv_show);
				viewHolder.rl_total=(RelativeLayout)v.findViewById(R.id.rl_total);
				viewHolder.tv_total=(TextView)v.findViewById(R.id.tv_total);
				viewHolder.rl1=(RelativeLayout)v.findViewById(R.id.rl1);
				v.setTag(viewHolder);  
			}else{  
				viewHolder=(ViewHolder) v.getTag();  
			}  
			RelativeLayout rl_1=(RelativeLayout)v.findViewById(R.id.rl_1);
			RelativeLayout rl1=(RelativeLayout)v.findViewById(R.id.rl1);
			RelativeLayout rl_line=(RelativeLayout)v.findViewById(R.id.rl_line);
			rl_1.setBackgroundResource(R.drawable.click__bbs_w2_cffffff__bt_cffffff);    
			rl_line.setBackgroundResource(R.drawable.click__bbs_w2_cffffff__bt_cffffff);   
			Calendar today =VM.getCalendar(VM.getCurrentDate());

			viewHolder.iv_line.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
			Expense ep=VM.expensesf2.get(position);
			// Cleared so a recycled row never shows stale text when a branch below leaves a view
			// unset.
			viewHolder.tv_history_category.setText("");
			viewHolder.tv_type.setText("");
			viewHolder.tv_money.setText("");
			viewHolder.rl_total.setVisibility(RelativeLayout.GONE);
			viewHolder.tv_goal.setText("");

			String todays=ep.date.substring(8,10);

			// todays ends up as the current date and is compared with the pay date at the end of
			// the bind.
			todays=VM.getCurrentDate();

			viewHolder.iv_show.setVisibility(View.GONE);
			if(ep.pic.length>0){
				// The cache key is insertdatetime, so entries sharing that value share one bitmap.
				String index=ep.insertdatetime;
				Bitmap bmp = VM.mMemoryCache.get(index);
				if(bmp!=null){
					viewHolder.iv_show.setImageBitmap(bmp);
					viewHolder.iv_show.setVisibility(View.VISIBLE);
				}else{
					// The bitmap is decoded at history size and turned grayscale when the date
					// check is positive. It is cached in that state, so later binds reuse it as
					// first stored.
					Bitmap bmp1 =VM.Bytes2Bimap(ep.pic,VM.PICTUREWITH_HISTORY);

					if(VM.getDuration(VM.getCalendar(ep.date), today)>0)
						bmp1 =VM.toGrayscale(bmp1);


					VM.mMemoryCache.put(index, bmp1);
					viewHolder.iv_show.setImageBitmap(bmp1);	
					viewHolder.iv_show.setVisibility(View.VISIBLE);
				}
			}
			// The listener is set on every bind, even while the picture is hidden. A click decodes
			// the full bytes and opens them only when decoding gives a bitmap.
			viewHolder.iv_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bitmap myBitmap=VM.Bytes2Bimap(ep.pic);
					if(myBitmap!=null){
						context.showPicture(myBitmap);	
					}

				}
			});

			if(VM.getDuration(VM.getCalendar(ep.date), today)>0){
				viewHolder.tv_history_category.setTextColor(colorbk);
				viewHolder.tv_type.setTextColor(colorbk);
				viewHolder.tv_money.setTextColor(colorbk);
				viewHolder.tv_goal.setTextColor(colorbk);
				viewHolder.tv_total.setTextColor(colorbk);
				viewHolder.tv_input.setTextColor(colorbk);
			}else{
				viewHolder.tv_history_category.setTextColor(context.getResources().getColor(R.color.Gray_Font));
				viewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.Gray_Account));
				viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.Gray_Font));
				viewHolder.tv_goal.setTextColor(context.getResources().getColor(R.color.Blue_Sky));
				viewHolder.tv_total.setTextColor(context.getResources().getColor(R.color.Gray_Font));
				viewHolder.tv_input.setTextColor(context.getResources().getColor(R.color.dot));
			}
			// Suffixes: " (memo)" when the memo is non-empty for every kind, and " | account" only
			// for rows that are neither transfers nor transfer fees. For example, memo "lunch" and
			// account "Cash" give " (lunch)" and " | Cash".
			String s_acount="";
			String s_memo="";
			if(ep.inout==VM.TRANSFER){
				if(ep.memo.compareTo("")!=0){
					s_memo=" ("+ep.memo+")";
				}
			}else{
				if(ep.category.equals(VM.CATEGORY_TRANSFERFEE)){
					if(ep.memo.compareTo("")!=0){
						s_memo=" ("+ep.memo+")";
					}	
				}else{
					if(ep.memo.compareTo("")!=0){
						s_memo=" ("+ep.memo+")";
					}
					if(ep.acount.compareTo("")!=0){
						s_acount=" | "+ep.acount;
					}
				}
			}
			if(ep.inout==VM.GOALCOME){
				viewHolder.tv_history_category.setText(context.getResources().getString(R.string.goal));
				viewHolder.tv_type.setText("");
			}else if(ep.inout==VM.TRANSFER){
				// For transfers the category holds an integer index into VM.transferinout, so a
				// non-numeric category throws and ends the bind.
				viewHolder.tv_history_category.setText(context.getResources().getString(VM.transferinout[Integer.parseInt(ep.category)])+s_memo);
				viewHolder.tv_type.setText(ep.des);
			}else{
				String category=ep.category;
				if(category.equals(VM.CATEGORY_OTHERS)){
					category=context.getResources().getString(R.string.c_others);
				}else if(category.equals(VM.CATEGORY_TRANSFERFEE)){
					category=context.getResources().getString(R.string.c_transferfee);
				}
				// A fee linked to a transfer, found by insertdatetime and currency, shows its des.
				// Otherwise the account suffix is rebuilt here, because the fee branch above left
				// it empty.
				if(ep.category.equals(VM.CATEGORY_TRANSFERFEE)){
					if(sm.findTransferByTransferfee(ep.insertdatetime,ep.currency)!=null){
						viewHolder.tv_type.setText(ep.des);
					}else{
						if(ep.acount.compareTo("")!=0){
							s_acount=" | "+ep.acount;
						}
						// VM.types is indexed by inout and type, so an out-of-range pair throws
						// and leaves the row partly bound.
						viewHolder.tv_type.setText(context.getResources().getString(VM.types[ep.inout][ep.type])+s_acount);
					}
				}else{
					viewHolder.tv_type.setText(context.getResources().getString(VM.types[ep.inout][ep.type])+s_acount);
				}
				viewHolder.tv_history_category.setText(category+s_memo);
			}

			viewHolder.iv_line.setVisibility(View.GONE);


			viewHolder.rl_total.setVisibility(RelativeLayout.GONE);
			// A money text that does not parse throws here, so the amount view stays empty for
			// that row.
			Double d=Double.parseDouble(ep.money);
			// Goal rows get Blue_Sky and a new rl1 background. Rows with a positive date check
			// keep colorbk from above. Other rows are green above 0, red below 0 and gray at
			// exactly 0.
			if(ep.inout==VM.GOALCOME){
				rl1.setBackgroundResource(R.drawable.border_transparent_content_ffffff);
				viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.Blue_Sky));
			}else if(VM.getDuration(VM.getCalendar(ep.date), today)>0){
			}else{
				if(d>0){
					viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.Green_Middle));
				}else if(d<0){
					viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.Red));
				}else{
					viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.Gray_Font));
				}
			}

			viewHolder.tv_money.setText(VM.formatMoneyDecimalPoint(d, VM.current_cy.point));

			// Only the last row fills the footer with the day summary.
			if(position==(VM.expensesf2.size()-1)){
				// The footer sums the pay date when the entry is shown by pay date, otherwise the
				// record date.
				String checkdate=ep.date;
				if(ep.showbypaydate)
					checkdate=ep.paydate;
				String cd="";
				if(!VM.historycd.equals(""))
					cd=VM.historycd;

				double sum=sm.getSUMofExpenseByDate(checkdate,cd,VM.current_cy.name,VM.computemode1);

				// The color follows the same order as the amount, then becomes Blue_Sky when
				// VM.historyfeitg equals GOALCOME written as text.
				if(VM.getDuration(VM.getCalendar(checkdate), today)>0){
					viewHolder.tv_total.setTextColor(colorbk);
				}else if(sum>0){
					viewHolder.tv_total.setTextColor(context.getResources().getColor(R.color.Green_Middle));
				}else if(sum<0){
					viewHolder.tv_total.setTextColor(context.getResources().getColor(R.color.Red));
				}else{
					viewHolder.tv_total.setTextColor(context.getResources().getColor(R.color.Gray_Font));
				}
				if(VM.historyfeitg.equals(VM.GOALCOME+"")){
					viewHolder.tv_total.setTextColor(context.getResources().getColor(R.color.Blue_Sky));
				}
				viewHolder.tv_total.setText(VM.formatMoneyDecimalPoint(sum, VM.current_cy.point));
				// The goal sum is shown only without a history filter. Its condition matches the
				// date column, which is paydate in COMPUTEPAYDATE mode, and inout equal to
				// GOALCOME.
				if(VM.historycd.equals("")){
					String datecolumn=SM.date;
					if(VM.computemode1==VM.COMPUTEPAYDATE)
						datecolumn=SM.paydate;
					double goal=sm.getSUMofExpenseByCondition(datecolumn+"='"+checkdate+"' AND "+SM.inout+"="+VM.GOALCOME,VM.current_cy.name);
					if(goal!=0)
						viewHolder.tv_goal.setText(VM.formatMoneyDecimalPoint(goal, VM.current_cy.point));
					else
						viewHolder.tv_goal.setText("");
				}

				// With more than one row the footer always shows. A single row shows it only when
				// there is no filter, the row is not a goal and the day's goal sum is nonzero; in
				// that case the total is recomputed with an empty filter and recolored.
				if(VM.expensesf2.size()>1){
					viewHolder.rl_total.setVisibility(RelativeLayout.VISIBLE);
				}else{	
					viewHolder.rl_total.setVisibility(RelativeLayout.GONE);
					if(VM.historycd.equals("")&&ep.inout!=VM.GOALCOME){
						String datecolumn=SM.date;
						if(VM.computemode1==VM.COMPUTEPAYDATE)
							datecolumn=SM.paydate;
						double goal=sm.getSUMofExpenseByCondition(datecolumn+"='"+checkdate+"' AND "+SM.inout+"="+VM.GOALCOME,VM.current_cy.name);
						if(goal!=0){
							viewHolder.rl_total.setVisibility(RelativeLayout.VISIBLE);
							viewHolder.tv_goal.setText(VM.formatMoneyDecimalPoint(goal, VM.current_cy.point));
							sum=sm.getSUMofExpenseByDate(checkdate,"",VM.current_cy.name,VM.computemode1);

							if(VM.getDuration(VM.getCalendar(checkdate), today)>0){
								viewHolder.tv_total.setTextColor(colorbk);
							}else if(sum>0){
								viewHolder.tv_total.setTextColor(context.getResources().getColor(R.color.Green_Middle));
							}else if(sum<0){
								viewHolder.tv_total.setTextColor(context.getResources().getColor(R.color.Red));
							}else{
								viewHolder.tv_total.setTextColor(context.getResources().getColor(R.color.Gray_Font));
							}
							viewHolder.tv_total.setText(VM.formatMoneyDecimalPoint(sum, VM.current_cy.point));

						}
					}
				}
			}






			// Rows whose pay date is "0" and goal rows skip both pay-date steps.
			if((!ep.paydate.equals("0"))&&ep.inout!=VM.GOALCOME){

				// When the pay date lies after the record date by this check, the other date is
				// appended. substring(5) drops the first five characters when the first four match
				// the shown date.
				if(VM.getDuration(VM.getCalendar(ep.paydate), VM.getCalendar(ep.date))>0){
					if(!ep.showbypaydate){
						String paydate=ep.paydate;
						if(paydate.substring(0,4).equals(ep.date.substring(0,4))){
							paydate=paydate.substring(5,paydate.length());
						}
						paydate="("+context.getResources().getString(R.string.aa_card_paydate)+paydate+")";
						viewHolder.tv_type.setText(viewHolder.tv_type.getText().toString()+paydate);

						// Entries listed by record date but paid later are muted.
						viewHolder.tv_history_category.setTextColor(colorbk);
						viewHolder.tv_money.setTextColor(colorbk);
						viewHolder.tv_type.setTextColor(colorbk);
					}else{
						String recorddate=ep.date;
						if(recorddate.substring(0,4).equals(ep.paydate.substring(0,4))){
							recorddate=recorddate.substring(5,recorddate.length());
						}
						recorddate="("+context.getResources().getString(R.string.aa_card_recorddate)+recorddate+")";
						viewHolder.tv_type.setText(viewHolder.tv_type.getText().toString()+recorddate);
					}
				}

				// When the duration from the pay date to the current date is positive, the three
				// main texts are muted again, whichever branch ran above.
				if(VM.getDuration(VM.getCalendar(ep.paydate), VM.getCalendar(todays))>0){
					viewHolder.tv_history_category.setTextColor(colorbk);
					viewHolder.tv_money.setTextColor(colorbk);
					viewHolder.tv_type.setTextColor(colorbk);
				}


			}
		}catch(Exception ee){
		}
		// The view is returned even if binding threw partway through.
		return v;
	}

}
