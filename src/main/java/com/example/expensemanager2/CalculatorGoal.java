/*
 * Runs an on-screen four-function calculator and writes its result into a money TextView. start
 * wires every keypad button, and all the handlers share the display string s, the two operand
 * strings, the pending operator mark, and the flags abswitch (typing goes to the second operand)
 * and bready (a second operand exists, so an operator or equals must compute first). Operators
 * chain left to right with no precedence: 2+3*4 becomes "5*" when the multiply key is pressed, and
 * 20 after 4 and equals. The equals key or checkcompleted writes the result to tv_money. In
 * MODE_EMBED the keypad panel is shown and the save button hidden while typing, and both are
 * reversed when the calculation finishes.
 */
package com.example.expensemanager2;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.math.BigDecimal;

public class CalculatorGoal  {
	/**
	 * tv_money receives the final result. tv is where typing is shown: tv_money itself in
	 * MODE_EMBED, or the view with id tv in MODE_NEW.
	 */
	TextView tv_money,tv;
	Activity activity;
	/**
	 * s is the whole expression as shown, e.g. "12+3". Backspace and the operator keys edit it by
	 * its last characters, so it must stay in step with firstOperand, mark and secondOperand.
	 */
	String s;
	/**
	 * MODE_EMBED types straight into tv_money and shows the ll_caculator panel. MODE_NEW shows
	 * typing in a separate view.
	 */
	public static int MODE_EMBED=0,MODE_NEW=1;
	/**
	 * abswitch becomes true only in the operator handlers, which set mark at the same time, so
	 * mark is never empty while abswitch is true.
	 */
	boolean abswitch=false;
	/**
	 * bready is set only in the abswitch branches of the digit, point and percent keys, so it
	 * implies a pending operator.
	 */
	boolean bready=false;
	String firstOperand="0";
	String secondOperand="0";
	/**
	 * mark is one character or empty, and the operator keys rely on that length when they strip
	 * the previous sign from s.
	 */
	String mark="";
	int mode=MODE_EMBED;
	MyTextWatcher mytextwatch;
	/**
	 * Set by the equals key, and by checkcompleted in MODE_EMBED; checkcompleted does nothing
	 * while it is true.
	 */
	public boolean completed=false;
	/**
	 * Only the VM.caculator_* flags are reset here and no views are bound; start binds them.
	 */
	public CalculatorGoal(){
		VM.caculator_hadstarted=false;
		VM.caculator_compeleted =false;
		VM.caculator_show=false;
	}
	/**
	 * Seeds firstOperand from tv_money's text and then calls start, which repeats the mode setup
	 * and rereads and normalises that text.
	 */
	public CalculatorGoal(Activity activity,TextView tv_money,int mode,MyTextWatcher mytextwatch){
		this.activity=activity;
		this.tv_money=tv_money;
		this.mode=mode;
		this.mytextwatch=mytextwatch;
		if (mode==MODE_EMBED){
			LinearLayout ll_caculator = (LinearLayout) activity.findViewById(R.id.ll_caculator);
			 ll_caculator.setVisibility(View.VISIBLE); 
			 VM.caculator_show=true;
			 tv=tv_money;
			 VM.caculator_embed=true;
			 ImageButton b_save = (ImageButton) activity.findViewById(R.id.b_save);
			b_save .setVisibility(View.GONE); 
		 }else if (mode==MODE_NEW){
			  tv = (TextView) activity.findViewById(R.id.tv);
		 }
		 s=tv_money.getText().toString();
		 firstOperand=s;
		 tv.setText(s);
		 start(activity,tv_money,mode,mytextwatch);
	}
	/**
	 * Resets the second operand, operator and flags but keeps the amount already in tv_money as
	 * firstOperand, so a calculation continues from it. Each call installs a new click listener on
	 * every keypad button, replacing the previous one.
	 */
	public void start(Activity activity,TextView tv_money,int mode,MyTextWatcher mytextwatch){
		 completed=false;
		 VM.caculator_hadstarted=true;
		 this.mytextwatch=mytextwatch;
		 this.activity=activity;
		 this.tv_money=tv_money;
		this.mode=mode;
		secondOperand="0";
		mark="";
		abswitch = false;
		bready = false;
		if (mode==MODE_EMBED){
			LinearLayout ll_caculator = (LinearLayout) activity.findViewById(R.id.ll_caculator);
			 ll_caculator.setVisibility(View.VISIBLE); 
			 VM.caculator_show=true;
	 		 ImageButton b_save = (ImageButton) activity.findViewById(R.id.b_save);
	 		b_save .setVisibility(View.GONE); 
	 		 tv=tv_money;
	 		 
			 VM.caculator_embed=true;
			 // In this mode keypresses write straight into tv_money, so mytextwatch sees every
			 // change; the equals key and checkcompleted remove it again.
			 tv.addTextChangedListener ( mytextwatch);
		 }else if (mode==MODE_NEW){
			  tv = (TextView) activity.findViewById(R.id.tv);
		 }
		 
		 
		s=tv_money.getText().toString();
		  // tv_money must hold text that Double.parseDouble accepts, or a NumberFormatException is
		  // thrown. Zero values such as "0.00" are shown as plain "0", so that the digit keys
		  // replace the zero instead of appending to it.
		  Double temp=Double.parseDouble(s);
			 if (temp==0){ s="0";}
			 
		 // avoid showing scientific notation
		 if (s.contains("E")||s.contains("e")){
			 // Example: the text "1.0E7" parses to 1.0E7 and is rewritten as "10000000".
			 s=BigDecimal.valueOf(temp).toPlainString();
		 }
		 firstOperand=s;
		 tv.setText(s);
		Button btnPointId = (Button) activity.findViewById(R.id.btnPointId);
		btnPointId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second point in the same operand is ignored. A point also counts as entering
				// the second operand: 5+ followed by . gives second operand "0.", and equals
				// yields 5.
				if(abswitch)
				{
					if(!secondOperand.contains("."))
					{
						secondOperand+=".";
						bready = true;
						s+=".";
						tv.setText(s);
					}
				}
				else
				{
					if(!firstOperand.contains("."))
					{
						firstOperand+=".";
						bready = false;
						s+=".";
						tv.setText(s);
					}
				}
			}
		});
		Button btnNum00Id = (Button) activity.findViewById(R.id.btnNum00Id);
		btnNum00Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero operand stays "0" and s is left unchanged, so no leading zeros appear.
				// bready is still set, so 5+ then 00 then = evaluates 5+0.
				if(abswitch)
				{
					if(secondOperand.equals("0"))
						secondOperand="0";
					else
					{
						secondOperand+="00";
						s+="00";
					}
					bready = true;
				}
				else
				{
					if(firstOperand.equals("0"))
						firstOperand="0";
					else
					{
						firstOperand+="00";
						s+="00";
					}
					bready = false;
				}
				tv.setText(s);
			}
		});

		Button btn1p = (Button) activity.findViewById(R.id.btn1p);
		btn1p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills the active operand with 1 percent of VM.money_for_allocate, rounded half
				// up to VM.current_cy.point places. new BigDecimal(double) holds the exact binary
				// value, so 1234 gives 12.33999…, which setScale rounds back to 12.34. In the
				// second operand s is rebuilt from the parts, replacing any digits already typed
				// after the operator.
				if(abswitch)
				{
				
					BigDecimal bd =new BigDecimal (VM.money_for_allocate*1.0/100.0);
					bd=bd.setScale(VM.current_cy.point,bd.ROUND_HALF_UP);
					secondOperand=""+bd.doubleValue();

					s = firstOperand+mark+secondOperand;
					bready = true;
				}
				else
				{
					BigDecimal bd =new BigDecimal (VM.money_for_allocate*1.0/100.0);
					bd=bd.setScale(VM.current_cy.point,bd.ROUND_HALF_UP);
					firstOperand=""+bd.doubleValue();


					s=firstOperand;
					bready = false;
				} 
				tv.setText(s);
			}
		});
		// Same flow with 3 percent; the text comes from doubleValue, so 1000 at 2 places gives
		// 30.00 and then "30.0".
		Button btn3p = (Button) activity.findViewById(R.id.btn3p);
		btn3p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(abswitch)
				{
				
					BigDecimal bd =new BigDecimal (VM.money_for_allocate*3.0/100.0);
					bd=bd.setScale(VM.current_cy.point,bd.ROUND_HALF_UP);
					secondOperand=""+bd.doubleValue();

					s = firstOperand+mark+secondOperand;
					bready = true;
				}
				else
				{
					BigDecimal bd =new BigDecimal (VM.money_for_allocate*3.0/100.0);
					bd=bd.setScale(VM.current_cy.point,bd.ROUND_HALF_UP);
					firstOperand=""+bd.doubleValue();


					s=firstOperand;
					bready = false;
				}
				tv.setText(s);
			}
		});
		
		// Same flow with 5 percent: 1000 gives "50.0".
		Button btn5p = (Button) activity.findViewById(R.id.btn5p);
		btn5p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(abswitch)
				{
				
					BigDecimal bd =new BigDecimal (VM.money_for_allocate*5.0/100.0);
					bd=bd.setScale(VM.current_cy.point,bd.ROUND_HALF_UP);
					secondOperand=""+bd.doubleValue();

					s = firstOperand+mark+secondOperand;
					bready = true;
				}
				else
				{
					BigDecimal bd =new BigDecimal (VM.money_for_allocate*5.0/100.0);
					bd=bd.setScale(VM.current_cy.point,bd.ROUND_HALF_UP);
					firstOperand=""+bd.doubleValue();


					s=firstOperand;
					bready = false;
				}
				tv.setText(s);
			}
		});
		
		// Same flow with 10 percent: 1234 at 2 places gives 123.40, written as "123.4".
		Button btn10p = (Button) activity.findViewById(R.id.btn10p);
		btn10p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(abswitch)
				{
				
					BigDecimal bd =new BigDecimal (VM.money_for_allocate*10.0/100.0);
					bd=bd.setScale(VM.current_cy.point,bd.ROUND_HALF_UP);
					secondOperand=""+bd.doubleValue();

					s =  firstOperand+mark+secondOperand;
					bready = true;
				}
				else
				{
					BigDecimal bd =new BigDecimal (VM.money_for_allocate*10.0/100.0);
					bd=bd.setScale(VM.current_cy.point,bd.ROUND_HALF_UP);
					firstOperand=""+bd.doubleValue();


					s=firstOperand;
					bready = false;
				}
				tv.setText(s);
			}
		});
		// Behaves like the 00 key but appends a single zero.
		Button btnNum0Id = (Button) activity.findViewById(R.id.btnNum0Id);
		btnNum0Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(abswitch)
				{
					if(secondOperand.equals("0"))
						secondOperand="0";
					else
					{
						secondOperand+="0";
						s+="0";
					}
					bready = true;
				}
				else
				{
					if(firstOperand.equals("0"))
						firstOperand="0";
					else
					{
						firstOperand+="0";
						s+="0";
					}
					bready = false;
				}
				tv.setText(s);
			}
		});
		// btn1
		Button btnNum1Id = (Button) activity.findViewById(R.id.btnNum1Id);
		btnNum1Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The test is on the whole display, not the operand, so only a display of exactly
				// "0" is replaced. After an operator the digit is appended to secondOperand's "0":
				// 5+ then 3 gives "03", which BigDecimal reads as 3.
				if(s.equals("0"))
				{
					s= "1";
					if(abswitch)
					{
						secondOperand = "1";
						bready = true;
					}
					else
					{
						firstOperand = "1";
						bready = false;
					}
				}
				else
				{
					s+="1";
					if(abswitch)
					{
						secondOperand+="1";
						bready = true;
					}
					else
					{
						firstOperand+="1";
						bready = false;
					}
				}
				tv.setText(s);
			}
		});
		// btn2
		Button btnNum2Id = (Button) activity.findViewById(R.id.btnNum2Id);
		// Keys 2 to 9 repeat the 1 key's logic with their own digit.
		btnNum2Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(s.equals("0"))
				{
					s= "2";
					if(abswitch)
					{
						secondOperand = "2";
						bready = true;
					}
					else
					{
						firstOperand = "2";
						bready = false;
					}
				}
				else
				{
					s+="2";
					if(abswitch)
					{
						secondOperand+="2";
						bready = true;
					}
					else
					{
						firstOperand+="2";
						bready = false;
					}
				}
				tv.setText(s);
			}
		});
		// btn3
		Button btnNum3Id = (Button) activity.findViewById(R.id.btnNum3Id);
		btnNum3Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(s.equals("0"))
				{
					s= "3";
					if(abswitch)
					{
						secondOperand = "3";
						bready = true;
					}
					else
					{
						firstOperand = "3";
						bready = false;
					}
				}
				else
				{
					s+="3";
					if(abswitch)
					{
						secondOperand+="3";
						bready = true;
					}
					else
					{
						firstOperand+="3";
						bready = false;
					}
				}
				tv.setText(s);
			}
		});
		// btn4
		Button btnNum4Id = (Button) activity.findViewById(R.id.btnNum4Id);
		btnNum4Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(s.equals("0"))
				{
					s= "4";
					if(abswitch)
					{
						secondOperand = "4";
						bready = true;
					}
					else
					{
						firstOperand = "4";
						bready = false;
					}
				}
				else
				{
					s+="4";
					if(abswitch)
					{
						secondOperand+="4";
						bready = true;
					}
					else
					{
						firstOperand+="4";
						bready = false;
					}
				}
				tv.setText(s);
			}
		});
		// btn5
		Button btnNum5Id = (Button) activity.findViewById(R.id.btnNum5Id);
		btnNum5Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(s.equals("0"))
				{
					s= "5";
					if(abswitch)
					{
						secondOperand = "5";
						bready = true;
					}
					else
					{
						firstOperand = "5";
						bready = false;
					}
				}
				else
				{
					s+="5";
					if(abswitch)
					{
						secondOperand+="5";
						bready = true;
					}
					else
					{
						firstOperand+="5";
						bready = false;
					}
				}
				tv.setText(s);
			}
		});
		// btn6
		Button btnNum6Id = (Button) activity.findViewById(R.id.btnNum6Id);
		btnNum6Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(s.equals("0"))
				{
					s= "6";
					if(abswitch)
					{
						secondOperand = "6";
						bready = true;
					}
					else
					{
						firstOperand = "6";
						bready = false;
					}
				}
				else
				{
					s+="6";
					if(abswitch)
					{
						secondOperand+="6";
						bready = true;
					}
					else
					{
						firstOperand+="6";
						bready = false;
					}
				}
				tv.setText(s);
			}
		});
		// btn7
		Button btnNum7Id = (Button) activity.findViewById(R.id.btnNum7Id);
		btnNum7Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(s.equals("0"))
				{
					s= "7";
					if(abswitch)
					{
						secondOperand = "7";
						bready = true;
					}
					else
					{
						firstOperand = "7";
						bready = false;
					}
				}
				else
				{
					s+="7";
					if(abswitch)
					{
						secondOperand+="7";
						bready = true;
					}
					else
					{
						firstOperand+="7";
						bready = false;
					}
				}
				tv.setText(s);
			}
		});
		// btn8
		Button btnNum8Id = (Button) activity.findViewById(R.id.btnNum8Id);
		btnNum8Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(s.equals("0"))
				{
					s= "8";
					if(abswitch)
					{
						secondOperand = "8";
						bready = true;
					}
					else
					{
						firstOperand = "8";
						bready = false;
					}
				}
				else
				{
					s+="8";
					if(abswitch)
					{
						secondOperand+="8";
						bready = true;
					}
					else
					{
						firstOperand+="8";
						bready = false;
					}
				}
				tv.setText(s);
			}
		});
		// btn9
		Button btnNum9Id = (Button) activity.findViewById(R.id.btnNum9Id);
		btnNum9Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(s.equals("0"))
				{
					s= "9";
					if(abswitch)
					{
						secondOperand = "9";
						bready = true;
					}
					else
					{
						firstOperand = "9";
						bready = false;
					}
				}
				else
				{
					s+="9";
					if(abswitch)
					{
						secondOperand+="9";
						bready = true;
					}
					else
					{
						firstOperand+="9";
						bready = false;
					}
				}
				tv.setText(s);
			}
		});

		// +
		Button btnAddId = (Button) activity.findViewById(R.id.btnAddId);
		btnAddId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String sign = "+";
				// With a second operand present, the pending operation is evaluated first: 5+3
				// then + gives firstOperand "8" and display "8+". Otherwise the sign already at
				// the end of s is dropped, so - pressed after 5+ gives "5-" rather than "5+-".
				if(bready)
				{
					firstOperand =  compute(mark,true);
					s = firstOperand+sign;
					secondOperand = "0";
					bready = false;
				}
				else
				{
					if(!mark.equals(""))
					{
						s=s.substring(0, s.length()-1);
					}
					s+=sign;
				}
				tv.setText(s);
				abswitch = true;
				mark = sign;

			}
		});
		// -
		Button btnSubId = (Button) activity.findViewById(R.id.btnSubId);
		// Same flow as the + key with a minus sign; a result such as "-2" becomes a negative first
		// operand.
		btnSubId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String sign = "-";
				if(bready)
				{

					firstOperand =  compute(mark,true);;
					s = firstOperand+sign;
					secondOperand = "0";
					bready = false;
				}
				else
				{
					if(!mark.equals(""))
					{
						s=s.substring(0, s.length()-1);
					}
					s+=sign;
				}
				tv.setText(s);

				abswitch = true;
				mark = sign;

			}
		});
		// *
		Button btnMulId = (Button) activity.findViewById(R.id.btnMulId);
		// Same flow as the + key; the product keeps the combined decimal places of both operands.
		btnMulId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String sign = "*";
				if(bready)
				{

					firstOperand =  compute(mark,true);;
					s = firstOperand+sign;
					secondOperand = "0";
					bready = false;
				}
				else
				{
					if(!mark.equals(""))
					{
						s=s.substring(0, s.length()-1);
					}
					s+=sign;
				}
				tv.setText(s);

				abswitch = true;
				mark = sign;

			}
		});
		// divide
		Button btnDivId = (Button) activity.findViewById(R.id.btnDivId);
		// Same flow as the + key; if the pending divisor is zero the evaluated first operand
		// becomes "0".
		btnDivId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String sign = "/";
				if(bready)
				{

					firstOperand =  compute(mark,true);;
					s = firstOperand+sign;
					secondOperand = "0";
					bready = false;
				}
				else
				{
					if(!mark.equals(""))
					{
						s=s.substring(0, s.length()-1);
					}
					s+=sign;
				}
				tv.setText(s);
				abswitch = true;
				mark = sign;

			}
		});
		// clear
		Button btnClearId = (Button) activity.findViewById(R.id.btnClearId);
		// Returns to the state start creates, except that firstOperand becomes "0" instead of the
		// amount read from tv_money.
		btnClearId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				s="0";
				firstOperand="0";
				secondOperand="0";
				tv.setText(s);
				mark="";
				abswitch = false;
				bready = false;
			}
		});
		// back
		ImageView btnBackId = (ImageView) activity.findViewById(R.id.btnBackId);
		btnBackId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A one-character display, or a two-character negative such as "-2" left by 3-5=,
				// resets everything to "0" rather than leaving an empty string or a bare minus
				// sign.
				if(s.length()==1)
				{
					firstOperand="0";
					secondOperand="0";
					abswitch = false;
					bready = false;
					mark="";
					s=firstOperand;
					tv.setText(s);
				}
				else
				{
					//如果是负数的情况
					if(s.length()==2 && s.substring(0, 1).equals("-")){
						firstOperand="0";
						secondOperand="0";
						abswitch = false;
						bready = false;
						mark="";
						s=firstOperand;
						tv.setText(s);
					}else{
						// Only a trailing digit, point or operator is removed; any other last
						// character leaves the state unchanged.
						String ch =s.substring(s.length()-1,s.length());
						if(ch.equals(".")||ch.equals("0")||ch.equals("1")||ch.equals("2")||
								ch.equals("3")||ch.equals("4")||ch.equals("5")||ch.equals("6")||
								ch.equals("7")||ch.equals("8")||ch.equals("9"))
						{
							if(abswitch)
							{
								// When an operator sits just before the last character, the second
								// operand held only that one character, so it returns to "0" and
								// bready clears, leaving e.g. "5+".
								ch =s.substring(s.length()-2,s.length()-1);
								if (ch.equals("+")||ch.equals("-")||ch.equals("*")||ch.equals("/"))
								{
									secondOperand="0";
									bready = false;
									s=s.substring(0,s.length()-1);
									tv.setText(s);
								}
								else
								{
									secondOperand=secondOperand.substring(0,secondOperand.length()-1);
									s=s.substring(0,s.length()-1);
									tv.setText(s);
								}
							}
							else
							{
								// s is rebuilt from the shortened firstOperand, e.g. "12.5"
								// becomes "12.".
								firstOperand=firstOperand.substring(0,firstOperand.length()-1);
								s=firstOperand;
								tv.setText(s);
							}
						}
						else if(ch.equals("+")||ch.equals("-")||ch.equals("*")||ch.equals("/"))
						{
							// Removing the operator sends typing back to the first operand.
							mark="";
							abswitch = false;
							bready = false;
							s=s.substring(0,s.length()-1);
							tv.setText(s);
						}
					}

				}
			}
		});
		// =
		Button btnEqualId = (Button) activity.findViewById(R.id.btnEqualId);
		btnEqualId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a second operand a dangling operator is dropped, so 5+ then = gives 5.
				// The result becomes firstOperand so that later keys continue from it.
				if(bready)
				{
					s= compute(mark,false);
				}
				else{
					s=firstOperand;
				}
				tv.setText(s);
				firstOperand=s;
				mark="";
				abswitch = false;
				bready = false;
				secondOperand="0";
				tv_money.setText(s);
				completed=true;
				// Undoes the MODE_EMBED setup from start: the panel is hidden, the save button is
				// shown and mytextwatch is detached.
				if (mode==MODE_EMBED){
					VM.caculator_embed=false;
					LinearLayout ll_caculator = (LinearLayout) activity.findViewById(R.id.ll_caculator);
					 ll_caculator.setVisibility(View.GONE); 
					 VM.caculator_show=false;
					 ImageButton b_save = (ImageButton) activity.findViewById(R.id.b_save);
			    	b_save .setVisibility(View.VISIBLE); 
			    	tv.removeTextChangedListener (mytextwatch);
				 }

			}
		});

	}
	/**
	 * True only for a positive first operand with no pending operator; "0", a negative amount or
	 * an unevaluated "5+3" all give false.
	 */
	public boolean checkValueOK(){
		if(Double.parseDouble(firstOperand)>0 && mark.equals("")){
			return true;
		}else {
			return false;
		}
	}
	/**
	 * Applies the same test as checkValueOK, but to the save button's visibility instead of
	 * returning the result.
	 */
	void checksaveok(){
		if(Double.parseDouble(firstOperand)>0 && mark.equals("")){
			ImageButton b_save = (ImageButton) activity.findViewById(R.id.b_save);
	    	 b_save .setVisibility(View.VISIBLE); 
		}else {
			ImageButton b_save = (ImageButton) activity.findViewById(R.id.b_save);
	    	 b_save .setVisibility(View.GONE); 
		}
	}
	/**
	 * Writes out a calculation the equals key has not finished. A negative first operand is
	 * written as it is even when a second operand is pending, so -2+5 writes -2; otherwise it
	 * evaluates like equals. Unlike equals it leaves mark and the operands as they are and does
	 * not update tv.
	 */
	public void checkcompleted(){
		if (!completed&&VM.caculator_hadstarted){
			
			 if (Double.parseDouble(firstOperand)<0){
				s=firstOperand;
			}else if (this.bready ==true){
				s= compute(this.mark,false);
			}else{
				s=firstOperand;
			} 
			 
			
			tv_money.setText(s);
			 if (mode==MODE_EMBED){
					VM.caculator_embed=false;
					LinearLayout ll_caculator = (LinearLayout) activity.findViewById(R.id.ll_caculator);
					 ll_caculator.setVisibility(View.GONE); 
					VM.caculator_show=false;
					completed=true;
					ImageButton b_save = (ImageButton) activity.findViewById(R.id.b_save);
			    	b_save .setVisibility(View.VISIBLE); 
			    	tv.removeTextChangedListener (mytextwatch);
				 }
		}
	}
	/**
	 * Evaluates firstOperand, mark and secondOperand with BigDecimal, so sums are exact decimals:
	 * 0.1+0.2 gives "0.3" and 1.5*2.25 gives "3.375". An empty mark returns an empty string, but
	 * callers reach this only while bready is set, which implies a mark.
	 */
	String compute(String mark,boolean signadd) {
		String temp="";
		BigDecimal biga = new BigDecimal (firstOperand);
		BigDecimal bigb = new BigDecimal (secondOperand);
		if(!mark.equals("")) {
			if(mark.equals("+") ) {
				temp =  biga.add(bigb).toString();
			}
			else if(mark.equals("-")) {
				temp = biga.subtract(bigb).toString();
			}
			else if(mark.equals("*")) {
				temp = biga.multiply(bigb).toString();
			}
			else if(mark.equals("/")){
				// A zero divisor, including "0.00", gives "0" instead of reaching divide, which
				// would throw ArithmeticException.
				if(Double.parseDouble(secondOperand) ==0){
					temp = "0";
				}else{
					// The quotient is truncated toward zero to VM.decimalpointmax places, not
					// rounded: 2/3 with 2 places gives "0.66".
					temp = biga.divide(bigb,VM.decimalpointmax,BigDecimal.ROUND_DOWN).toString();
				}	
			}
		}
		return temp;
	}
}
