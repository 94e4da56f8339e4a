/*
 * Custom view that draws a pie of statistics items for one direction, income or expense. drawPie
 * copies the matching items from VM.staticitems, takes the total from VM.si and then invalidates.
 * onDraw paints nothing until that first call.
 */
package com.example.expensemanager2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyChartPie extends View {

	Context ct=null;
	int categoryortype=0;
	int inout=VM.INCOME;
	double total=0;
	int width=0;
	int height=0;
	boolean draw=false;
	public List<StaticItem> staticitems=new ArrayList<StaticItem>();//只保留目前收支方向的項目
		
	public MyChartPie(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawPie(Context context,int categoryortype,int inout,int w,int h){
		ct=context;
		this.categoryortype=categoryortype;
		this.inout=inout;
		width=w;
		height=h;
		
		staticitems.clear();
		for(int i=0;i<VM.staticitems.get(categoryortype).size();i++){
			StaticItem s=VM.staticitems.get(categoryortype).get(i);
			if(s.inout!=inout)continue;
			staticitems.add(s);
		}
		
		if(inout==VM.INCOME)
			total=Math.abs(VM.si.sum_in);
		else if(inout==VM.OUTCOME)
			total=Math.abs(VM.si.sum_out);
		
		draw=true;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		if(draw){
			Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
			// Left and top sit 10 pixels in, while right and bottom are at width-20 and height-20.
			RectF rectf=new RectF(10,10,width-20,height-20);
			super.onDraw(canvas);
			
			// Angles start at zero, the three o'clock position, and each slice follows the
			// previous one clockwise.
			float start=0;
			for(int i=0;i<staticitems.size();i++){
				StaticItem s=staticitems.get(i);
				int cp=i;
				// Colours are chosen by position and stop at index 5, so the sixth item and every
				// later one share a colour.
				if(cp>5)
					cp=5;
				// Each slice takes its share of 360 degrees: a sum of 250 against a total of 1000
				// gives 90.
				float angel=(float)(360*Math.abs(s.sum/total));
				paint.setColor(ct.getResources().getColor(VM.piecolor[inout][cp]));
				canvas.drawArc(rectf, start, angel, true, paint);
				start=start+angel;
			}			
		}
	}
}
