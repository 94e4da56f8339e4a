/*
 * Text watcher for one goal's allocation field on GoalActivity. After each edit it parses the
 * amount and stores it in VM.newAllocationMoney at this goal's index. It then refreshes that
 * goal's total, progress bar, percentage and reached icon. Finally it sums every goal's pending
 * allocation to update the shared deduction and remaining-money rows on the activity.
 */
package com.example.expensemanager2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uieasier.cashflow.R;

class MyTextWatcher implements TextWatcher{
	int index;
	GoalActivity context;
	TextView tvallocate;
	TextView tvallocatepercent;
	double currentmoney;
	double goalmoney;
	TextView tvcurrentmoney;
	TextView tvpercent;
	ProgressBar pbgoal;
	ImageView iv_goal;
	
	public MyTextWatcher(int position,
			GoalActivity cg,TextView allo,TextView allop,
			TextView curm,TextView per,
			ProgressBar pbg,ImageView ivg,
			double cm,double gm){
		index=position;
		tvallocate=allo;
		context=cg;
		tvallocatepercent=allop;
		currentmoney=cm;
		goalmoney=gm;
		tvcurrentmoney=curm;
		tvpercent=per;
		pbgoal=pbg;
		iv_goal=ivg;
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		// Reads the watched view's text rather than the Editable passed in; empty text counts as
		// zero.
		String x=tvallocate.getText().toString();
		if(x.length()==0)
			x="0";
		double insertmoney=0.0;
		try{
			insertmoney=Double.parseDouble(x);
		}catch(Exception e){
			// 輸入無法解析時改用計算機目前的值
			insertmoney=Double.parseDouble(context.calculator.firstOperand);
		}
		if(insertmoney>0){
			tvallocatepercent.setVisibility(View.VISIBLE);
			// Share of the money available to allocate: 250 out of 1000 shows 25.00 %.
			double p=100.0*insertmoney/VM.money_for_allocate;
			tvallocatepercent.setText(String.format("%.2f", p)+" %");
		}else{
			tvallocatepercent.setVisibility(View.INVISIBLE);
		}
		VM.newAllocationMoney[index]=insertmoney;
		String s=VM.formatMoneyDecimalPoint(currentmoney+insertmoney, VM.current_cy.point);
		tvcurrentmoney.setText(s);
		tvcurrentmoney.refreshDrawableState();
		// The cast keeps only the whole-number part, so 99.9 becomes 99.
		pbgoal.setProgress((int)(currentmoney+insertmoney));
		String format = "%.3f";
		s=String.format(format, (currentmoney+insertmoney)*100	/ goalmoney);
		tvpercent.setText(s+" %");
		// The goal counts as reached once the new total equals or passes goalmoney.
		if(currentmoney+insertmoney>=goalmoney){
			iv_goal.setVisibility(View.VISIBLE);
		}else{
			iv_goal.setVisibility(View.GONE);
		}
		double sum=0.0;
		// The array also holds entries written by other goals' watchers, so this sum covers all
		// goals.
		for(int i=0;i<VM.newAllocationMoney.length;i++){
			sum=sum+VM.newAllocationMoney[i];
		}
		if(sum>0){
			context.rl_minus.setVisibility(View.VISIBLE);
			context.rl_sum.setVisibility(View.VISIBLE);
			context.tv_minus.setText(VM.formatMoneyDecimalPoint(sum, VM.current_cy.point));
			double p=100.0*sum/VM.money_for_allocate;
			context.tv_minuspercent.setText("("+String.format("%.2f", p)+" %)");
			context.tv_minuspercent.refreshDrawableState();
			
			sum=VM.money_for_allocate-sum;
			// Remaining money shows green above zero and red below; at exactly zero the previous
			// colour stays. With 1000 to allocate and 400 assigned, 600 shows in green.
			if(sum>0){
				context.tv_sum.setTextColor(context.getResources().getColor(R.color.Green_Deep));
			}else if(sum<0){	        	
				context.tv_sum.setTextColor(context.getResources().getColor(R.color.Red_Deep));
			}			context.tv_sum.setText(VM.formatMoneyDecimalPoint(sum, VM.current_cy.point));
		}else{
			context.rl_minus.setVisibility(View.GONE);
			context.rl_sum.setVisibility(View.GONE);
		}
		
	}
}
