/*
 * List adapter for the legend beside the pie chart, with one row per statistics item of the chosen
 * direction in VM.staticitems at the given index. The constructor finds where that direction's
 * items begin and getCount counts them. getView maps each row onto that offset to show colour,
 * name with count, percentage of the total and amount.
 */
package com.example.expensemanager2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uieasier.cashflow.R;

public class PieItemBaseAdapter extends BaseAdapter {

	private LayoutInflater myInflater;		
	MainActivity context;
	int index=0;
	SM sm;
	int mHeight=0;
	int inout=VM.INCOME;
	int startposition=0;

	public PieItemBaseAdapter(MainActivity activity,int index,int inout) {
		context=activity;
		this.index=index;
		this.inout=inout;
		this.sm=context.sm;		
		startposition=findstartposition(index,inout);
		myInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Income starts at 0. For any other direction this returns the index of the first matching
	 * item, or 0 if none match.
	 */
	public int findstartposition(int index,int inout){
		int start=0;
		if(inout==VM.INCOME)
			return start;
		else{
			for(int i=0;i<VM.staticitems.get(index).size();i++){
				StaticItem s=VM.staticitems.get(index).get(i);
				if(s.inout==inout){
					start=i;
					break;
				}
			}
		}
		return start;
	}
	
	/**
	 * Counts the items whose direction matches, scanning the whole list on every call.
	 */
	@Override
	public int getCount() {
		int size=0;
		for(int i=0;i<VM.staticitems.get(index).size();i++){
			StaticItem s=VM.staticitems.get(index).get(i);
			if(s.inout==inout){
				size++;
			}
		}		
		return size;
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
		if (convertView==null){  
			myInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=myInflater.inflate(R.layout.lv_item_pie, null);
		}
		TextView tv_color=(TextView)convertView.findViewById(R.id.tv_color);
		TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
		TextView tv_percent=(TextView)convertView.findViewById(R.id.tv_percent);
		TextView tv_money=(TextView)convertView.findViewById(R.id.tv_money);
		
		// Relies on one direction's items lying in an unbroken run from startposition; with a
		// start of 3, row 0 reads item 3.
		int p=startposition+position;
		StaticItem s=VM.staticitems.get(index).get(p);
		// Row colours line up with MyChartPie's slices, capped at index 5.
		int cp=position;
		if(cp>5)
			cp=5;
		tv_color.setBackgroundColor(context.getResources().getColor(VM.piecolor[inout][cp]));
		tv_name.setTextColor(context.getResources().getColor(VM.pietextcolor[inout]));
		tv_percent.setTextColor(context.getResources().getColor(VM.pietextcolor[inout]));
		
		// In category mode, two reserved names are replaced by localized labels. In type mode, the
		// name is parsed as an integer index into VM.types for the item's direction.
		if(VM.statistic_listorder[index]==VM.statistic_category){			
			String category=s.name;
			if(category.equals(VM.CATEGORY_OTHERS))
				category=context.getResources().getString(R.string.c_others);
			else if(category.equals(VM.CATEGORY_TRANSFERFEE))
				category=context.getResources().getString(R.string.c_transferfee);
			tv_name.setText(category+"("+s.count+")");
		}
		else if(VM.statistic_listorder[index]==VM.statistic_type)
			tv_name.setText(context.getResources().getString(
					VM.types[s.inout][Integer.parseInt(s.name)])+"("+s.count+")");
		
		double rate=0;
		double sum=s.sum;
		if(inout==VM.INCOME){
			// Percentage of the direction's total, taken as an absolute value: a sum of -50
			// against a total of -200 shows 25.00%.
			rate=Math.abs((100*sum/VM.si.sum_in));
			tv_money.setTextColor(context.getResources().getColor(R.color.Green_Middle));
		}
		else if(inout==VM.OUTCOME){
			rate=Math.abs((100*sum/VM.si.sum_out));
			tv_money.setTextColor(context.getResources().getColor(R.color.Red));
		}
		tv_percent.setText(String.format("%.2f", rate)+"%");
		tv_money.setText(VM.formatMoneyDecimalPoint(sum, VM.current_cy.point));
		return convertView;
	}
}
