/*
 * Runs a four-function calculator inside a dialog whose starting value is read from an EditText
 * and whose final result is written back to it. start shows the dialog, seeds the first operand
 * from the field and binds one click listener per key. Every listener edits the same shared
 * fields, keeping the operand strings, the pending operator and the on-screen expression in step.
 * Operator and equals keys pass the operands to compute, which does the arithmetic with
 * BigDecimal. Pressing equals copies the result into the field and closes the dialog.
 */
package com.example.expensemanager2;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.math.BigDecimal;

/**
 * The expression on screen is built by string appends and is never parsed, so every key must
 * update displayText, firstOperand, secondOperand, mark and the two flags together.
 */
public class CalculatorDialog {

	/**
	 * Dialog holding the keypad and display; the equals key dismisses it.
	 */
	Dialog dialog;
	/**
	 * Field the starting value is read from and the final result is written to.
	 */
	EditText tv_money;	
	/**
	 * Display view inside the dialog that shows displayText.
	 */
	TextView tv; 

	// true while the second operand is being entered
	boolean abswitch = false;
	// true once the second operand has input and an operation can be computed
	boolean bready = false;
	/**
	 * Operand strings are passed to new BigDecimal in compute, so digits are appended to them as
	 * text; a leading zero such as "03" still parses as 3.
	 */
	String firstOperand = "0";
	String secondOperand = "0";
	/**
	 * Pending operator: "+", "-", "*", "/" or empty when none is pending.
	 */
	String mark = "";
	/**
	 * Expression shown on screen, e.g. "12+3"; when mark is set and bready is false, its last
	 * character is the operator, which the operator keys rely on when swapping it.
	 */
	String displayText;
	
	/**
	 * Leaves every view reference unset; start must be called to show the dialog and bind its
	 * keys.
	 */
	public CalculatorDialog(){
		
	}
	
	/**
	 * Sets the display from the field, then calls start, which repeats this setup, maps an empty
	 * field to "0" and binds the keys.
	 */
	public CalculatorDialog(Dialog dialog, EditText tv_money){
		this.dialog = dialog;
		this.tv_money = tv_money;
		tv = (TextView) dialog.findViewById(R.id.tv);
		displayText = tv_money.getText().toString();
		firstOperand = displayText;				
		tv.setText(displayText);
		start(dialog,  tv_money);
	}
	

	/**
	 * Each call resets the pending operation, seeds the first operand from tv_money and sets new
	 * listeners, replacing any bound on these views before, so one instance can be reopened.
	 */
	public void start(Dialog dialog,final EditText tv_money){ 
		
		this.dialog = dialog;
		this.tv_money = tv_money;
		
		secondOperand = "0";
		mark = "";
		abswitch = false;
		bready = false;
		dialog.show();
		tv = (TextView) dialog.findViewById(R.id.tv);
		displayText = tv_money.getText().toString();
		// An empty field becomes "0" so the first operand parses in compute and the first digit
		// key replaces it instead of appending.
		if(displayText.equals("")){
			displayText = "0";
		}				
		firstOperand = displayText;		
		tv.setText(displayText);	 

		Button btnPointId = (Button) dialog.findViewById(R.id.btnPointId);
		// Adds at most one point per operand. Right after an operator the second operand is "0",
		// so "5+" then a point gives display "5+." and operand "0.", which BigDecimal reads as
		// zero.
		btnPointId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(abswitch){
					if(!secondOperand.contains(".")){
						secondOperand = secondOperand + ".";
						bready = true;
						displayText = displayText + ".";
						tv.setText(displayText);
					}	
				}else{
					if(!firstOperand.contains(".")){
						firstOperand = firstOperand + ".";
						bready = false;
						displayText = displayText + ".";
						tv.setText(displayText);
					}
				}
			}
		});

		Button btnNum00Id = (Button) dialog.findViewById(R.id.btnNum00Id);
		// While the current operand is still "0" nothing is appended; in the second operand this
		// still sets bready, so "5+", then 00, then equals computes 5+0 while the screen still
		// shows "5+".
		btnNum00Id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(abswitch){
					if(secondOperand.equals("0")){
						secondOperand = "0";
					}else{						
						secondOperand = secondOperand + "00";
						displayText = displayText + "00";
					}
					bready = true;
				} else{
					if(firstOperand.equals("0")){
						firstOperand = "0";
					}else{
						firstOperand = firstOperand + "00";
						displayText = displayText + "00";
					}					
					bready = false;
				}		
				tv.setText(displayText);		
			}
		});
		
		Button btnNum0Id = (Button) dialog.findViewById(R.id.btnNum0Id);
		// Same rule as the 00 key, with a single zero.
		btnNum0Id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(abswitch){
					if(secondOperand.equals("0")){
						secondOperand = "0";
					}else{
						secondOperand = secondOperand + "0";
						displayText = displayText + "0";;
					}				
					bready = true;
				} else{
					if(firstOperand.equals("0")){
						firstOperand = "0";
					}else{
						firstOperand = firstOperand + "0";
						displayText = displayText + "0";;
					}					
					bready = false;
				}		
				tv.setText(displayText);
			}
		});
		Button btnNum1Id = (Button) dialog.findViewById(R.id.btnNum1Id);
		btnNum1Id.setOnClickListener(new View.OnClickListener() {
			// Replaces a lone "0" on screen, otherwise appends. After an operator the display ends
			// with that operator, so the digit is appended to the second operand's "0": "12+" then
			// 3 gives display "12+3" and operand "03". The other digit keys below follow the same
			// pattern.
			public void onClick(View v) {
				if(displayText.equals("0")){
					displayText = "1";	
					if(abswitch){
						secondOperand = "1";
						bready = true;
					}else{
						firstOperand = "1";
						bready = false;
					}		
				}else{
					displayText = displayText + "1";
					if(abswitch){
						secondOperand = secondOperand + "1";
						bready = true;
					} else{
						firstOperand = firstOperand + "1";
						bready = false;
					}
				}
				tv.setText(displayText);
			}
		});
		Button btnNum2Id = (Button) dialog.findViewById(R.id.btnNum2Id);
		btnNum2Id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(displayText.equals("0")){
					displayText = "2";
					if(abswitch){
						secondOperand = "2";
						bready = true;
					}else{
						firstOperand = "2";
						bready = false;
					}		
				}else{
					displayText = displayText + "2";
					if(abswitch){
						secondOperand = secondOperand + "2";
						bready = true;
					} else{
						firstOperand = firstOperand + "2";
						bready = false;
					}
				}
				tv.setText(displayText);
			}
		});
		Button btnNum3Id = (Button) dialog.findViewById(R.id.btnNum3Id);
		btnNum3Id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(displayText.equals("0")){
					displayText = "3";
					if(abswitch){
						secondOperand = "3";
						bready = true;
					}else{
						firstOperand = "3";
						bready = false;
					}		
				}else{
					displayText = displayText + "3";
					if(abswitch){
						secondOperand = secondOperand + "3";
						bready = true;
					} else{
						firstOperand = firstOperand + "3";
						bready = false;
					}
				}
				tv.setText(displayText);
			}
		});
		Button btnNum4Id = (Button) dialog.findViewById(R.id.btnNum4Id);
		btnNum4Id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(displayText.equals("0")){
					displayText = "4";
					if(abswitch){
						secondOperand = "4";
						bready = true;
					}else{
						firstOperand = "4";
						bready = false;
					}		
				}else{
					displayText = displayText + "4";
					if(abswitch){
						secondOperand = secondOperand + "4";
						bready = true;
					} else{
						firstOperand = firstOperand + "4";
						bready = false;
					}
				}
				tv.setText(displayText);
			}
		});
		Button btnNum5Id = (Button) dialog.findViewById(R.id.btnNum5Id);
		btnNum5Id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(displayText.equals("0")){
					displayText = "5";
					if(abswitch){
						secondOperand = "5";
						bready = true;
					}else{
						firstOperand = "5";
						bready = false;
					}		
				}else{
					displayText = displayText + "5";
					if(abswitch){
						secondOperand = secondOperand + "5";
						bready = true;
					} else{
						firstOperand = firstOperand + "5";
						bready = false;
					}
				}
				tv.setText(displayText);
			}
		});
		Button btnNum6Id = (Button) dialog.findViewById(R.id.btnNum6Id);
		btnNum6Id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(displayText.equals("0")){
					displayText = "6";
					if(abswitch){
						secondOperand = "6";
						bready = true;
					}else{
						firstOperand = "6";
						bready = false;
					}		
				}else{
					displayText = displayText + "6";
					if(abswitch){
						secondOperand = secondOperand + "6";
						bready = true;
					} else{
						firstOperand = firstOperand + "6";
						bready = false;
					}
				}
				tv.setText(displayText);
			}
		});
		Button btnNum7Id = (Button) dialog.findViewById(R.id.btnNum7Id);
		btnNum7Id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(displayText.equals("0")){
					displayText = "7";
					if(abswitch){
						secondOperand = "7";
						bready = true;
					}else{
						firstOperand = "7";
						bready = false;
					}		
				}else{
					displayText = displayText + "7";
					if(abswitch){
						secondOperand = secondOperand + "7";
						bready = true;
					} else{
						firstOperand = firstOperand + "7";
						bready = false;
					}
				}
				tv.setText(displayText);
			}
		});
		Button btnNum8Id = (Button) dialog.findViewById(R.id.btnNum8Id);
		btnNum8Id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(displayText.equals("0")){
					displayText = "8";
					if(abswitch){
						secondOperand = "8";
						bready = true;
					}else{
						firstOperand = "8";
						bready = false;
					}		
				}else{
					displayText = displayText + "8";
					if(abswitch){
						secondOperand = secondOperand + "8";
						bready = true;
					} else{
						firstOperand = firstOperand + "8";
						bready = false;
					}
				}
				tv.setText(displayText);
			}
		});
		Button btnNum9Id = (Button) dialog.findViewById(R.id.btnNum9Id);
		btnNum9Id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(displayText.equals("0")){
					displayText = "9";
					if(abswitch){
						secondOperand = "9";
						bready = true;
					}else{
						firstOperand = "9";
						bready = false;
					}		
				}else{
					displayText = displayText + "9";
					if(abswitch){
						secondOperand = secondOperand + "9";
						bready = true;
					} else{
						firstOperand = firstOperand + "9";
						bready = false;
					}
				}
				tv.setText(displayText);
			}
		});
		Button btnAddId = (Button) dialog.findViewById(R.id.btnAddId);
		// With a ready second operand, folds the pending operation into firstOperand first,
		// chaining left to right: "12+3" then + gives "15+". Otherwise only the operator on screen
		// changes: "12-" then + gives "12+", and "12" gives "12+".
		btnAddId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(bready){
					// bready is set only while abswitch is true, and abswitch is set only by
					// operator keys, which also set mark, so compute receives a real operator
					// here.
					firstOperand = compute(mark, true);
					displayText =  firstOperand + "+";
					secondOperand = "0";
					bready = false;
				}
				else{
					if(!mark.equals("")){
						displayText = displayText.substring(0, displayText.length() - 1);				
					}
					displayText =  displayText + "+";
				}
				tv.setText(displayText);
				abswitch = true;
				mark = "+";
						
			}
		});
		// Same flow as the add key with a minus sign; a negative result, e.g. "3-5" then - giving
		// "-2-", leaves a leading minus that the back key allows for.
		Button btnSubId = (Button) dialog.findViewById(R.id.btnSubId);
		btnSubId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(bready){
					firstOperand = compute(mark, true);
					displayText =  firstOperand + "-";
					secondOperand = "0";
					bready = false;					
				}else{
					if(!mark.equals("")){
						displayText = displayText.substring(0, displayText.length() - 1);				
					}
					displayText =  displayText + "-";
				}
				tv.setText(displayText);				
				abswitch = true;
				mark = "-";					
			}
		});
		// Same flow with *; BigDecimal multiply adds the operands' scales, so "1.5*2" gives "3.0".
		Button btnMulId = (Button) dialog.findViewById(R.id.btnMulId);
		btnMulId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(bready){
					firstOperand = compute(mark, true);
					displayText =  firstOperand + "*";
					secondOperand = "0";
					bready = false;
				}
				else{
					if(!mark.equals("")){
						displayText = displayText.substring(0, displayText.length() - 1);				
					}
					displayText =  displayText + "*";
				}
				tv.setText(displayText);				
				abswitch = true;
				mark = "*";				
			}
		});
		// Same flow with /; compute turns a zero divisor into a zero result.
		Button btnDivId = (Button) dialog.findViewById(R.id.btnDivId);
		btnDivId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(bready){
					firstOperand = compute(mark, true);
					displayText =  firstOperand + "/";
					secondOperand = "0";
					bready = false;
				}
				else{
					if(!mark.equals("")){
						displayText = displayText.substring(0, displayText.length() - 1);				
					}
					displayText =  displayText + "/";
				}
				tv.setText(displayText);				
				abswitch = true;
				mark = "/";			
			}
		});
		Button btnClearId = (Button) dialog.findViewById(R.id.btnClearId);
		// Returns every field to the state start leaves for an empty field, without closing the
		// dialog.
		btnClearId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				displayText = "0";
				firstOperand = "0";
				secondOperand = "0";
				tv.setText(displayText);
				mark = "";
				abswitch = false;
				bready = false;
			}
		});
		ImageView btnBack = (ImageView) dialog.findViewById(R.id.btnBackId);
		// Deletes the last character of the expression and adjusts the operands and flags to match
		// what remains.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A single character, or a minus sign plus one digit such as "-5", is cleared to
				// "0" instead of leaving an empty or bare "-" operand.
				if(displayText.length() == 1){
					firstOperand = "0";
					secondOperand = "0";
					abswitch = false;
					bready = false;	
					mark = "";
					displayText = firstOperand;
					tv.setText(displayText);
				}else if(displayText.length() == 2 && displayText.substring(0,1).equals("-")){
					firstOperand = "0";
					secondOperand = "0";
					abswitch = false;
					bready = false;	
					mark = "";
					displayText = firstOperand;
					tv.setText(displayText);
				}else{
					// Only the last character is examined; anything other than a digit, point or
					// operator leaves the display unchanged.
					String lastChar = displayText.substring(displayText.length()-1, displayText.length());
					if(lastChar.equals(".") || lastChar.equals("0")
							|| lastChar.equals("1") || lastChar.equals("2")
							|| lastChar.equals("3") || lastChar.equals("4")
							|| lastChar.equals("5") || lastChar.equals("6")
							|| lastChar.equals("7") || lastChar.equals("8")
							|| lastChar.equals("9")){
						if(abswitch){
							// The display has at least two characters here. A digit right after
							// the operator is the first typed character of the second operand,
							// whose string carries a leading "0" (e.g. "03" or "0."), so the
							// operand is reset to "0" and bready cleared instead of trimmed.
							String prevChar = displayText.substring(displayText.length()-2, displayText.length()-1);
							if(prevChar.equals("+") || prevChar.equals("-")
									|| prevChar.equals("*") || prevChar.equals("/")){
								secondOperand = "0";
								bready = false;
								displayText = displayText.substring(0, displayText.length() - 1);
								tv.setText(displayText);
							}else{							
								secondOperand = secondOperand.substring(0, secondOperand.length() - 1);
								displayText = displayText.substring(0, displayText.length() - 1);
								tv.setText(displayText);
							}
						}else{
							// The display is rebuilt from the trimmed first operand, so "12.5"
							// becomes "12.".
							firstOperand = firstOperand.substring(0, firstOperand.length() - 1);
							displayText = firstOperand;
							tv.setText(displayText);
						}
					}else if(lastChar.equals("+") || lastChar.equals("-")
							|| lastChar.equals("*") || lastChar.equals("/")){							
						// Removing the operator returns to editing the first operand, where
						// nothing waits to be computed.
						mark = "";
						abswitch = false;
						bready = false;
						displayText = displayText.substring(0, displayText.length() - 1);
						tv.setText(displayText);
					}					
				}
							
			}
		});
		Button btnEqualId = (Button) dialog.findViewById(R.id.btnEqualId);
		// Without a ready second operand the pending operator is dropped and the first operand is
		// the result, so "12+" gives 12. The result goes to tv_money, the state is reset and the
		// dialog closes.
		btnEqualId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(bready){			
					displayText = compute(mark, false);	
				}else{
					displayText = firstOperand;	
				}
				tv.setText(displayText);
				firstOperand = displayText;
				abswitch = true;
				mark = "";
				abswitch = false;
				bready = false;
				secondOperand = "0";
				tv_money.setText(displayText);
				dialog.dismiss();
			}	
		});
	}
	
	/**
	 * Applies mark to the two operand strings and returns the result as text, or an empty string
	 * when mark is empty. Each operand must parse as BigDecimal, otherwise the constructor throws
	 * NumberFormatException.
	 */
	String compute(String mark, boolean signadd){
		String result = "";
		BigDecimal biga = new BigDecimal(firstOperand);
		BigDecimal bigb = new BigDecimal(secondOperand);
		if(!mark.equals("")){
			if(mark.equals("+")){
				result = (biga.add(bigb)).toString();	
			}else if(mark.equals("-")){
				result = (biga.subtract(bigb)).toString();		
			}else if(mark.equals("*")){
				result = (biga.multiply(bigb)).toString();		
			}else if(mark.equals("/")){
				// Any zero divisor, whether "0", "0." or "0.00", yields "0" instead of letting
				// divide throw ArithmeticException; otherwise ROUND_DOWN drops digits beyond the
				// given scale toward zero instead of rounding them.
				if(Double.parseDouble(secondOperand)==0){
					result = "0";
				}else
					result = (biga.divide(bigb, VM.decimalpointmax, BigDecimal.ROUND_DOWN)).toString();	
			}
		}
		return result;
	}

	}
