/*
 * Runs a four-function calculator inside a dialog to edit the budget amount of one entry in a
 * category list. start seeds the first operand from the amount text view, shows the dialog and
 * binds the keypad buttons. Digit, zero and point keys append to whichever operand the abswitch
 * flag selects, and operator keys either record the pending mark or, once a second operand is
 * ready, fold the pair through compute into a new first operand. The equals key writes the result
 * into the list entry and the amount view, recolours the row's three text views, asks the activity
 * to persist the entry and dismisses the dialog. All keys share the operand, display and flag
 * fields, so what a key does depends on the order of presses.
 */
package com.example.expensemanager2;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * Each start call stores fresh views, index and activity, and setOnClickListener replaces any
 * earlier listener, so reopening the same dialog does not stack handlers.
 */
public class CalculatorDialogBudget {

	/**
	 * Only the element at index is read and written, through its amount and inout fields.
	 */
	List<CategoryTemp> cts;
	/**
	 * False while the first operand is typed; any operator key sets it so digits go to
	 * secondOperand, and clear, back over an operator and equals reset it.
	 */
	boolean abswitch = false;
	/**
	 * Set only by keys pressed while abswitch is true; operator and equals keys use it to decide
	 * whether compute must run or the first operand stands alone.
	 */
	boolean bready = false;
	int index = 0;
	BudgetActivity activity;
	
	/**
	 * Display inside the dialog; tv_money, tv_category and tv_budgettype belong to the caller's
	 * row and are only changed by equals.
	 */
	TextView tv;
	TextView tv_category;
	TextView tv_budgettype;
	TextView tv_money;
	/**
	 * Whole expression as shown, e.g. "12.5+3"; back and the operator keys edit its last
	 * character, so it must stay in step with the operands.
	 */
	String display;//current display string
	String firstOperand = "0";
	String secondOperand = "0";
	/**
	 * Pending operator, one of "+", "-", "*" or "/", or "" when none is pending.
	 */
	String mark = "";
	Dialog dialog;
	
	/**
	 * The list reference is kept, so amounts written by equals are seen by the caller through the
	 * same list.
	 */
	public CalculatorDialogBudget(List<CategoryTemp> cts)
	{
	   this.cts = cts;
	}
	
	/**
	 * The second operand, mark and flags are reset here, but the first operand is reloaded below
	 * from tv_money rather than cleared.
	 */
	public void start(final Dialog dialog, final TextView tv_money, final TextView tv_category, final TextView tv_budgettype, final int index, BudgetActivity activity)
	{
		this.index = index;
		this.activity = activity;
		this.tv_category = tv_category;
		this.tv_budgettype = tv_budgettype;
		this.dialog = dialog;
		this.tv_money = tv_money;
		secondOperand = "0";//clean last time data
		mark = "";
		abswitch = false;
		bready = false;
		dialog.show();
		tv = (TextView)dialog.findViewById(R.id.tv);
		display = tv_money.getText().toString();

		// Throws NumberFormatException if tv_money holds text that is not a number, so the caller
		// must keep that view numeric.
		double m = Double.parseDouble(display);
		// Any zero form such as "0.00" or "-0" becomes "0", which lets the first digit key replace
		// it instead of appending.
		if(m == 0)
		{
			display = "0";
		}
		// Double's string form can use exponent notation; BigDecimal(double).toPlainString expands
		// it, e.g. 1.0E7 becomes "10000000", so the display holds only digits, sign and point for
		// the back and point keys.
		if (display.contains("E")||display.contains("e"))
		{
			display =  new BigDecimal(m).toPlainString();
		}	
		firstOperand = display;
		tv.setText(display);
		
		
		Button btnPointId = (Button)dialog.findViewById(R.id.btnPointId);
		btnPointId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The point is refused when the active operand already has one; for the first
			    // operand bready stays false because no second operand exists yet.
			    if (abswitch)
				{
					if(secondOperand.contains(".")) return;
					secondOperand = secondOperand + ".";
					bready = true;
					display = display + ".";
					tv.setText(display);
				}else
				{
					if(firstOperand.contains(".")) return;
					firstOperand = firstOperand + ".";
					bready = false;
					display = display + ".";
					tv.setText(display);
				}
			}
		});
		Button btnNum00Id = (Button)dialog.findViewById(R.id.btnNum00Id);
		btnNum00Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (abswitch)
				{
					// A leading zero is swallowed: when the active operand is exactly "0" nothing
					// is appended, so after "5+" the display stays "5+", yet bready becomes true
					// and equals gives 5+0.
					if(secondOperand.equals("0")) secondOperand = "0";
					else 
					{
						secondOperand = secondOperand + "00";
						display = display + "00";
					}
					bready = true;
				}else
				{
					if(firstOperand.equals("0")) firstOperand = "0";
					else 
					{
						firstOperand = firstOperand + "00";
						display = display + "00";
					}
					bready = false;
				}
			    tv.setText(display);
			}
		});
		Button btnNum0Id = (Button)dialog.findViewById(R.id.btnNum0Id);
		btnNum0Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (abswitch)
				{
					if(secondOperand.equals("0")) secondOperand = "0";
					else 
					{
						secondOperand = secondOperand + "0";
						display = display + "0";
					}
					bready = true;
				}else
				{
					if(firstOperand.equals("0")) firstOperand = "0";
					else 
					{
						firstOperand = firstOperand + "0";
						display = display + "0";
					}
					bready = false;
				}
			    tv.setText(display);
			}
		});
		Button btnNum1Id = (Button)dialog.findViewById(R.id.btnNum1Id);
		btnNum1Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The test is on display, not the operand, so replacement only happens when the
			    // whole display is "0"; after "5+" digits append to both, and secondOperand can
			    // read "01", which BigDecimal still parses as 1.
			    if (display.equals("0")) {//disable 01
			    	display = "1";
			    	if (abswitch) 
			    	{
			    		secondOperand = "1";
			    		bready = true;
			    	} else 
			    	{
			    		firstOperand = "1";
			    		bready = false;
			    	}
				}else
				{
					display = display + "1";
					if (abswitch) 
				    {
				    	secondOperand = secondOperand + "1";
				    	bready = true;
				    }else
				    {
				    	firstOperand = firstOperand + "1";
				    	bready = false;
				    }
				}
			    tv.setText(display);
			}
		});
		// Same pattern as the 1 key; the nine digit listeners differ only in the character they
		// add.
		Button btnNum2Id = (Button)dialog.findViewById(R.id.btnNum2Id);
		btnNum2Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (display.equals("0")) {//disable 01
			    	display = "2";
			    	if (abswitch) 
			    	{
			    		secondOperand = "2";
			    		bready = true;
			    	} else 
			    	{
			    		firstOperand = "2";
			    		bready = false;
			    	}
				}else
				{
					display = display + "2";
					if (abswitch) 
				    {
				    	secondOperand = secondOperand + "2";
				    	bready = true;
				    }else
				    {
				    	firstOperand = firstOperand + "2";
				    	bready = false;
				    }
				}
			    tv.setText(display);
			}
		});
		Button btnNum3Id = (Button)dialog.findViewById(R.id.btnNum3Id);
		btnNum3Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (display.equals("0")) {//disable 01
			    	display = "3";
			    	if (abswitch) 
			    	{
			    		secondOperand = "3";
			    		bready = true;
			    	} else 
			    	{
			    		firstOperand = "3";
			    		bready = false;
			    	}
				}else
				{
					display = display + "3";
					if (abswitch) 
				    {
				    	secondOperand = secondOperand + "3";
				    	bready = true;
				    }else
				    {
				    	firstOperand = firstOperand + "3";
				    	bready = false;
				    }
				}
			    tv.setText(display);
			}
		});
		Button btnNum4Id = (Button)dialog.findViewById(R.id.btnNum4Id);
		btnNum4Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (display.equals("0")) {//disable 01
			    	display = "4";
			    	if (abswitch) 
			    	{
			    		secondOperand = "4";
			    		bready = true;
			    	} else 
			    	{
			    		firstOperand = "4";
			    		bready = false;
			    	}
				}else
				{
					display = display + "4";
					if (abswitch) 
				    {
				    	secondOperand = secondOperand + "4";
				    	bready = true;
				    }else
				    {
				    	firstOperand = firstOperand + "4";
				    	bready = false;
				    }
				}
			    tv.setText(display);
			}
		});
		Button btnNum5Id = (Button)dialog.findViewById(R.id.btnNum5Id);
		btnNum5Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (display.equals("0")) {//disable 01
			    	display = "5";
			    	if (abswitch) 
			    	{
			    		secondOperand = "5";
			    		bready = true;
			    	} else 
			    	{
			    		firstOperand = "5";
			    		bready = false;
			    	}
				}else
				{
					display = display + "5";
					if (abswitch) 
				    {
				    	secondOperand = secondOperand + "5";
				    	bready = true;
				    }else
				    {
				    	firstOperand = firstOperand + "5";
				    	bready = false;
				    }
				}
			    tv.setText(display);
			}
		});
		Button btnNum6Id = (Button)dialog.findViewById(R.id.btnNum6Id);
		btnNum6Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (display.equals("0")) {//disable 01
			    	display = "6";
			    	if (abswitch) 
			    	{
			    		secondOperand = "6";
			    		bready = true;
			    	} else 
			    	{
			    		firstOperand = "6";
			    		bready = false;
			    	}
				}else
				{
					display = display + "6";
					if (abswitch) 
				    {
				    	secondOperand = secondOperand + "6";
				    	bready = true;
				    }else
				    {
				    	firstOperand = firstOperand + "6";
				    	bready = false;
				    }
				}
			    tv.setText(display);
			}
		});
		Button btnNum7Id = (Button)dialog.findViewById(R.id.btnNum7Id);
		btnNum7Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (display.equals("0")) {//disable 01
			    	display = "7";
			    	if (abswitch) 
			    	{
			    		secondOperand = "7";
			    		bready = true;
			    	} else 
			    	{
			    		firstOperand = "7";
			    		bready = false;
			    	}
				}else
				{
					display = display + "7";
					if (abswitch) 
				    {
				    	secondOperand = secondOperand + "7";
				    	bready = true;
				    }else
				    {
				    	firstOperand = firstOperand + "7";
				    	bready = false;
				    }
				}
			    tv.setText(display);
			}
		});
		Button btnNum8Id = (Button)dialog.findViewById(R.id.btnNum8Id);
		btnNum8Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (display.equals("0")) {//disable 01
			    	display = "8";
			    	if (abswitch) 
			    	{
			    		secondOperand = "8";
			    		bready = true;
			    	} else 
			    	{
			    		firstOperand = "8";
			    		bready = false;
			    	}
				}else
				{
					display = display + "8";
					if (abswitch) 
				    {
				    	secondOperand = secondOperand + "8";
				    	bready = true;
				    }else
				    {
				    	firstOperand = firstOperand + "8";
				    	bready = false;
				    }
				}
			    tv.setText(display);
			}
		});
		Button btnNum9Id = (Button)dialog.findViewById(R.id.btnNum9Id);
		btnNum9Id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (display.equals("0")) {//disable 01
			    	display = "9";
			    	if (abswitch) 
			    	{
			    		secondOperand = "9";
			    		bready = true;
			    	} else 
			    	{
			    		firstOperand = "9";
			    		bready = false;
			    	}
				}else
				{
					display = display + "9";
					if (abswitch) 
				    {
				    	secondOperand = secondOperand + "9";
				    	bready = true;
				    }else
				    {
				    	firstOperand = firstOperand + "9";
				    	bready = false;
				    }
				}
			    tv.setText(display);
			}
		});
		Button btnAddId = (Button)dialog.findViewById(R.id.btnAddId);
		btnAddId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
			    String sign = "+";
			    // With a second operand typed, the pending pair is evaluated first, so 2+3 then +
			    // shows "5+"; otherwise a pending mark is swapped in place, so "5-" then + shows
			    // "5+", and with no mark the sign is appended.
			    if(bready)
			    {
			    	firstOperand = compute(mark,true);//interim Operation
					display = firstOperand + sign;
					secondOperand = "0";
					bready = false;
			    }else
			    {
			    	if(!mark.equals("")) display = display.substring(0, (display.length() - 1));
					display = display + sign;
			    }
			    tv.setText(display);
				
				// The flag and mark are set after the branch because compute above must still see
				// the previous mark.
				abswitch = true;
				mark = sign;
			}
		});
		// Subtract, multiply and divide keys follow the add key exactly, differing only in the
		// sign.
		Button btnSubId = (Button)dialog.findViewById(R.id.btnSubId);
		btnSubId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
			    String sign = "-";
			    if(bready)
			    {
			    	firstOperand = compute(mark,true);//interim Operation
					display = firstOperand + sign;
					secondOperand = "0";
					bready = false;
			    }else
			    {
			    	if(!mark.equals("")) display = display.substring(0, (display.length() - 1));
					display = display + sign;
			    }
			    tv.setText(display);
				
				abswitch = true;
				mark = sign;
			}
		});
		Button btnMulId = (Button)dialog.findViewById(R.id.btnMulId);
		btnMulId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
			    String sign = "*";
			    if(bready)
			    {
			    	firstOperand = compute(mark,true);//interim Operation
					display = firstOperand + sign;
					secondOperand = "0";
					bready = false;
			    }else
			    {
			    	if(!mark.equals("")) display = display.substring(0, (display.length() - 1));
					display = display + sign;
			    }
			    tv.setText(display);
				
				abswitch = true;
				mark = sign;
			}
		});
		Button btnDivId = (Button)dialog.findViewById(R.id.btnDivId);
		btnDivId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
			    String sign = "/";
			    if(bready)
			    {
			    	// compute runs with the old mark, e.g. "8/2" then / shows "4/"; a zero divisor
			    	// makes the interim result "0".
			    	firstOperand = compute(mark,true);//interim Operation
					display = firstOperand + sign;
					secondOperand = "0";
					bready = false;
			    }else
			    {
			    	if(!mark.equals("")) display = display.substring(0, (display.length() - 1));
					display = display + sign;
			    }
			    tv.setText(display);
				
				abswitch = true;
				mark = sign;
			}
		});
		Button btnClearId = (Button)dialog.findViewById(R.id.btnClearId);
		btnClearId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//clear all
				display = "0";
				// Returns to the state start leaves for a zero amount, so the next digit replaces
				// the "0".
				firstOperand = "0";
				secondOperand = "0";
				tv.setText(display);
				mark = "";
				abswitch = false;
				bready = false;
			}
		});
		ImageView btnBack = (ImageView)dialog.findViewById(R.id.btnBackId);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A single character, or a minus with one digit such as "-6", resets everything
				// like clear, so no empty string or lone "-" reaches BigDecimal or parseDouble
				// later.
				if (display.length() == 1)// only left one digital like "6"
				{
				    firstOperand = "0";
					secondOperand = "0";
					abswitch = false;
					bready = false;
					mark = "";
					display = firstOperand;
					tv.setText(display);
				}else if (display.length() == 2 && display.substring(0, 1).equals("-"))//only left "-" and one digital like "-6"
				{
					firstOperand = "0";
					secondOperand = "0";
					abswitch = false;
					bready = false;
					mark = "";
					display = firstOperand;
					tv.setText(display);
				}else
				{
					String sub = display.substring((display.length() - 1), (display.length()));
					if (sub.equals(".") || sub.equals("0") || sub.equals("1") || sub.equals("2") || sub.equals("3") ||
						sub.equals("4") || sub.equals("5") || sub.equals("6") || sub.equals("7") || sub.equals("8") || sub.equals("9"))
					{
						if (abswitch) 
					    {
							// The character before the deleted digit shows whether the second
							// operand had one digit: for "5+3" it is "+", so secondOperand returns
							// to "0" and bready clears, and a later operator key swaps signs
							// instead of computing.
							String lastmark = display.substring((display.length() - 2), (display.length() - 1));
							if (lastmark.equals("+") || lastmark.equals("-") || lastmark.equals("*") || lastmark.equals("/"))//last operand is zero
							{
								secondOperand = "0";
								bready = false;
								display = display.substring(0, (display.length() - 1));
								tv.setText(display);
							}else//last operand is not zero
							{
								// With more digits, e.g. "5+34", one character is trimmed from
								// both, giving secondOperand "3" and display "5+3".
								secondOperand = secondOperand.substring(0, (secondOperand.length() - 1));
								display = display.substring(0, (display.length() - 1));
								tv.setText(display);
							}
					    }else
					    {
					    	// While on the first operand the display is rebuilt from the operand
					    	// itself, e.g. "12.5" becomes "12.".
					    	firstOperand = firstOperand.substring(0, (firstOperand.length() - 1));
					    	display = firstOperand;
					    	tv.setText(display);
					    }	
					}else if (sub.equals("+") || sub.equals("-") || sub.equals("*") || sub.equals("/"))//delete a mark
					{
						// Deleting the trailing operator sends input back to the first operand.
						mark = "";
						abswitch = false;
						bready = false;
						display = display.substring(0, (display.length() - 1));
						tv.setText(display);
					}
				}
			}
		});
		Button btnEqualId = (Button)dialog.findViewById(R.id.btnEqualId);
		btnEqualId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// record everything onto temp record
		        if(bready) 
		        {
		        	display = compute(mark,false);//Operation,normal finish
		        } else 
		        {
		        	display = firstOperand;//The same as the the first operand
		        }
		        // The result string goes straight into the entry's amount, and the first operand
		        // keeps it so the calculator state matches the stored value.
		        cts.get(index).amount = display;
		        tv.setText(display);
				firstOperand = display;
				mark = "";
				
				abswitch = false;
				bready = false;
				secondOperand = "0";
				tv_money.setText(display);//set money value
				// Any zero form takes the Gray colours; otherwise an inout equal to VM.INCOME
				// picks Green_Deep and anything else Red_Deep, with the budget type text black.
				if (Double.parseDouble(display) == 0)
				{
					tv_category.setTextColor(activity.getResources().getColor(R.color.Gray_Font));
					tv_money.setTextColor(activity.getResources().getColor(R.color.Gray_Border));
					tv_budgettype.setTextColor(activity.getResources().getColor(R.color.Gray_Border));
				}else if (cts.get(index).inout == VM.INCOME)
				{
					tv_category.setTextColor(activity.getResources().getColor(R.color.Green_Deep));
					tv_money.setTextColor(activity.getResources().getColor(R.color.Green_Deep));
					tv_budgettype.setTextColor(Color.BLACK);
				}else
				{
					tv_category.setTextColor(activity.getResources().getColor(R.color.Red_Deep));
					tv_money.setTextColor(activity.getResources().getColor(R.color.Red_Deep));
					tv_budgettype.setTextColor(Color.BLACK);
				}
				//update DB
				activity.updateDB(cts.get(index));
				dialog.dismiss();
			}
		});
		
	}

	/**
	 * Evaluates firstOperand, mark and secondOperand with BigDecimal, so sums and products are
	 * exact, e.g. 0.1+0.2 gives "0.3"; an empty or unknown mark yields "".
	 */
	String compute(String mark, boolean signadd) 
	{
		String result = "";
		BigDecimal biga = new BigDecimal(firstOperand);
		BigDecimal bigb = new BigDecimal(secondOperand);
		if (!mark.equals("")) {
			if (mark.equals("+")) {
				result = biga.add(bigb).toString();
			} else if (mark.equals("-")) {
				result = biga.subtract(bigb).toString();
			} else if (mark.equals("*")) {
				result = biga.multiply(bigb).toString();
			} else if (mark.equals("/"))//Because result is float,need scale
			{
				// The zero test goes through double, so "0", "0." and "0.00" all count as zero and
				// give "0" instead of the ArithmeticException BigDecimal.divide would throw.
				if (Double.parseDouble(secondOperand) == 0)
				{
					result = "0";// regard it as error
				} else {
					// Keeps VM.decimalpointmax digits after the point and truncates toward zero;
					// with a scale of 2, 10/3 gives "3.33" and -10/3 gives "-3.33".
					result = biga.divide(bigb, VM.decimalpointmax, BigDecimal.ROUND_DOWN)
							.toString();
				}
			}
		}
		return result;
	}
	
}
