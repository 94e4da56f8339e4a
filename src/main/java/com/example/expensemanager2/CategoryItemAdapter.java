package com.example.expensemanager2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

/**
 * Lists category names with the "others" entry left out.
 */
public class CategoryItemAdapter extends BaseAdapter{

	CategoryActivity ca;
	LayoutInflater myInflater;

	int t=0;

	public CategoryItemAdapter(CategoryActivity c){
		ca=c;
		myInflater=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		t=0;
	}
	
	@Override
	public int getCount() {
		// One fewer row than names, because once "others" is reached each row reads the name at
		// position+1.
		return VM.categories_name.length-1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	} 

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		if(v==null){
			myInflater=(LayoutInflater) ca.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=myInflater.inflate(R.layout.lv_item_category, null);	
		}
		LinearLayout layout=(LinearLayout)v.findViewById(R.id.ll);
		TextView tv_category=(TextView)v.findViewById(R.id.tv_category);

		// t tells whether "others" stands above this row, whichever rows were bound before.
		t=0;
		for(int i=0;i<position;i++)
			if(VM.categories_name[i].compareTo(ca.getResources().getString(R.string.c_others))==0)
				t=1;

		String s= VM.categories_name[position];
		// once the "others" entry is reached, every row shows the following name instead
		if(s.compareTo(ca.getResources().getString(R.string.c_others))==0){
			ca.otherItemPosition=position;
			t=1;	
		}

		if(t==1)
			s= VM.categories_name[position+1];

		tv_category.setText(s);

		return v;
	}



}
