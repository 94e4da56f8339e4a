/*
 * Drives an on-screen calculator keypad that edits one budget amount. The listeners registered in
 * start build a two-operand expression as strings, compute applies the pending operator with
 * BigDecimal, and the equals button or checkcompleted writes the result into the amount of the
 * CategoryTemp at index. All listeners share the same state: firstOperand, secondOperand, the
 * pending operator mark, the shown text display, abswitch (digits now go to the second operand)
 * and bready (the second operand has input, so the pending operation can be evaluated). In embed
 * mode the keypad panel is shown and the save button hidden while editing, and this is reversed on
 * commit. Committing reads categoryTemps, which only the list constructor sets.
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
import java.util.List;

public class CalculatorBudget {
	Activity activity;
	TextView tv_money,tv;
	/**
	 * abswitch turns true when an operator is pressed and routes further digits to secondOperand;
	 * bready turns true once the second operand gets input, which tells the operator and equals
	 * buttons to evaluate before going on.
	 */
	boolean abswitch=false,bready=false;
	/**
	 * Position in categoryTemps whose amount is written on commit.
	 */
	int index=0;
	/**
	 * Operands are kept as decimal strings so digits can be appended one by one and then parsed by
	 * BigDecimal; display mirrors tv_money, e.g. "12+3" while firstOperand is "12", mark is "+"
	 * and secondOperand is "03".
	 */
	String firstOperand = "0", secondOperand = "0",mark = "",display;
	
	
	/**
	 * MODE_EMBED shows the ll_caculator panel and swaps the save button's visibility around
	 * editing; MODE_NEW only looks up tv and leaves those views alone.
	 */
	int mode = MODE_EMBED;
	public static int MODE_EMBED = 0;
	public static int MODE_NEW = 1;
	List<CategoryTemp> categoryTemps;
	/**
	 * Set by the equals button, and by checkcompleted in embed mode; checkcompleted does nothing
	 * while it is true.
	 */
	public boolean completed = false;
	
	/**
	 * Sets up the mode's views, copies tv_money's text into display and firstOperand, then hands
	 * over to start, which repeats that setup and normalises the text. categoryTemps is not
	 * assigned here.
	 */
	public CalculatorBudget(Activity activity,
			TextView tv_money, int mode, int index) {
		this.activity = activity;
		this.tv_money = tv_money;
		this.mode=mode;
		if(mode==MODE_EMBED){
			LinearLayout ll_caculator = ((LinearLayout)activity.findViewById(R.id.ll_caculator));
			ll_caculator.setVisibility(View.VISIBLE);
			VM.caculator_show  = true;
			tv = tv_money;
			VM.caculator_embed = true;
			
			ImageButton b_save = ((ImageButton)activity.findViewById(R.id.b_save));
			b_save.setVisibility(View.GONE);
			
		}else if(mode==MODE_NEW){
			tv = (TextView)activity.findViewById(R.id.tv);
		}
		

		// tv_money must already hold a number; start parses it as a double and throws
		// NumberFormatException otherwise.
		display = tv_money.getText().toString();
		firstOperand = display;
		tv_money.setText(display);
		start(activity, tv_money, mode, index);
	}
	
	
	
	/**
	 * Clears the VM.caculator_* flags, so checkcompleted ignores this instance until start sets
	 * VM.caculator_hadstarted.
	 */
	public CalculatorBudget(List<CategoryTemp> categoryTemps) {
		this.categoryTemps = categoryTemps;
		VM.caculator_hadstarted  = false;
		VM.caculator_compeleted  = false;
		VM.caculator_show  = false;
	}



	/**
	 * True only when the first operand is positive and no operator is pending, e.g. "12" passes
	 * while "12+" or "0" fail; firstOperand must parse as a double.
	 */
	public boolean checkValueOK() {
		if(Double.parseDouble(firstOperand)>0 && mark.equals("")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Uses the same test as checkValueOK to show or hide the save button.
	 */
	void checksaveok(){
		if(Double.parseDouble(firstOperand)>0 && mark.equals("")){
			((ImageButton)activity.findViewById(R.id.b_save)).setVisibility(View.VISIBLE);
		}else{
			((ImageButton)activity.findViewById(R.id.b_save)).setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Rebinds the calculator to a text view and index: it clears any pending operation but keeps
	 * the shown amount as firstOperand, then registers one listener on each keypad button. Calling
	 * it again replaces the earlier listeners, since a view holds a single click listener.
	 */
	public void start(Activity activity,
			final TextView tv_money, int mode, int index){
		this.index = index;
		// Marks the calculator as started and not completed so checkcompleted will commit later.
		completed = false;
		VM.caculator_hadstarted  = true;
		this.activity = activity;
		this.tv_money = tv_money;
		this.mode=mode;
		secondOperand = "0";
		mark = "";
		abswitch = false;
		bready = false;
		if(mode == MODE_EMBED){
			LinearLayout ll_caculator = ((LinearLayout)activity.findViewById(R.id.ll_caculator));
			ll_caculator.setVisibility(View.VISIBLE);
			VM.caculator_show = true;
			ImageButton b_save = ((ImageButton)activity.findViewById(R.id.b_save));
			b_save.setVisibility(View.GONE);
			tv = tv_money;
			VM.caculator_embed = true;
		}else if(mode==MODE_NEW){
			tv = (TextView)activity.findViewById(R.id.tv);
		}
		display = tv_money.getText().toString();
		// Normalises the amount through BigDecimal, e.g. "12.50" becomes "12.5" and "100.0"
		// becomes "100"; toPlainString avoids the "1E+2" form that stripTrailingZeros alone would
		// print.
		display = BigDecimal.valueOf(Double.parseDouble(display)).stripTrailingZeros().toPlainString();
		firstOperand = display;
		tv_money.setText(display);
		
		Button btnPointId = (Button) activity.findViewById(R.id.btnPointId);
		btnPointId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				// Adds a point only if the active operand has none, so "3.5" ignores a second
				// press; in the second operand a lone point still sets bready, and BigDecimal
				// reads "0." as zero.
				if (abswitch) {
					if (!secondOperand.contains("."))
					{	
						secondOperand += ".";
						bready = true;
						display += ".";
						tv_money.setText(display);
					}
				} else {
					if (!firstOperand.contains(".")) {
						firstOperand += ".";
						bready = false;
						display += ".";
						tv_money.setText(display);
					}
				}
			}
		});
		
		Button btn00 = (Button) activity.findViewById(R.id.btnNum00Id);
		btn00.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (abswitch) {
					// A lone zero is not extended, so on "0" the operand and display stay
					// unchanged; otherwise "5" becomes "500".
					if (secondOperand.equals("0"))
						secondOperand = "0";
					else {
						secondOperand = secondOperand + "00";
						display += "00";
					}
					bready = true;
				} else {
					if (firstOperand.equals("0")){
						firstOperand = "0";
					}
					else {
						firstOperand = firstOperand + "00";
						display += "00";
					}
					bready = false;
				}
				tv_money.setText(display);
			}
		});
		

		// Percentage buttons fill in a share of the amount to allocate
		Button btn1p = (Button) activity.findViewById(R.id.btn1p);
		btn1p.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (abswitch) {
						// The share is computed in double, rounded half up to VM.current_cy.point
						// decimals and stored via Double.toString, so with 250 to allocate and 2
						// decimals this gives 2.5, then 2.50, stored as "2.5". It replaces the
						// active operand rather than appending, and display is rebuilt from the
						// parts.
						BigDecimal bd = new BigDecimal(VM.money_for_allocate*1d/100d);
						bd = bd.setScale(VM.current_cy.point, BigDecimal.ROUND_HALF_UP);
						secondOperand = bd.doubleValue()+"";
						display = firstOperand + mark + secondOperand;
					bready = true;
				} else {
					BigDecimal bd = new BigDecimal(VM.money_for_allocate*1d/100d);
					bd = bd.setScale(VM.current_cy.point, BigDecimal.ROUND_HALF_UP);
					firstOperand = bd.doubleValue()+"";
					// With no operator pending, the share becomes the whole amount.
					display = firstOperand;
					bready = false;
				}
				tv_money.setText(display);
			}
		});
		
		Button btn3p = (Button) activity.findViewById(R.id.btn3p);
		btn3p.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (abswitch) {
						// Same as the 1% button with a 3% share, e.g. 250 gives "7.5".
						BigDecimal bd = new BigDecimal(VM.money_for_allocate*3d/100d);
						bd =bd.setScale(VM.current_cy.point, BigDecimal.ROUND_HALF_UP);
						secondOperand = bd.doubleValue()+"";
						display = firstOperand + mark + secondOperand;
					bready = true;
				} else {
					BigDecimal bd = new BigDecimal(VM.money_for_allocate*3d/100d);
					bd = bd.setScale(VM.current_cy.point, BigDecimal.ROUND_HALF_UP);
					firstOperand = bd.doubleValue()+"";
					display = firstOperand;
					bready = false;
				}
				tv_money.setText(display);
			}
		});
		
		Button btn5p = (Button) activity.findViewById(R.id.btn5p);
		btn5p.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (abswitch) {
						// Same with 5%, e.g. 250 gives "12.5".
						BigDecimal bd = new BigDecimal(VM.money_for_allocate*5d/100d);
						bd = bd.setScale(VM.current_cy.point, BigDecimal.ROUND_HALF_UP);
						secondOperand = bd.doubleValue()+"";
						display = firstOperand + mark + secondOperand;
					bready = true;
				} else {
					BigDecimal bd = new BigDecimal(VM.money_for_allocate*5d/100d);
					bd = bd.setScale(VM.current_cy.point, BigDecimal.ROUND_HALF_UP);
					firstOperand = bd.doubleValue()+"";
					display = firstOperand;
					bready = false;
				}
				tv_money.setText(display);
			}
		});
		
		Button btn10p = (Button) activity.findViewById(R.id.btn10p);
		btn10p.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (abswitch) {
						// Same with 10%; 250 gives 25.00 after rounding, which Double.toString
						// stores as "25.0".
						BigDecimal bd = new BigDecimal(VM.money_for_allocate*10d/100d);
						bd = bd.setScale(VM.current_cy.point, BigDecimal.ROUND_HALF_UP);
						secondOperand = bd.doubleValue()+"";
						display = firstOperand + mark + secondOperand;
					bready = true;
				} else {
					BigDecimal bd = new BigDecimal(VM.money_for_allocate*10d/100d);
					bd = bd.setScale(VM.current_cy.point, BigDecimal.ROUND_HALF_UP);
					firstOperand = bd.doubleValue()+"";
					display = firstOperand;
					bready = false;
				}
				tv_money.setText(display);
			}
		});
		
		
		
		
		
		Button btn0 = (Button) activity.findViewById(R.id.btnNum0Id);
		btn0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (abswitch) {
					// Same leading-zero rule as the 00 button; a zero typed right after an
					// operator is not shown, yet it still sets bready.
					if (secondOperand.equals("0"))
						secondOperand = "0";
					else {
						secondOperand = secondOperand + "0";
						display += "0";
					}
					bready = true;
				} else {
					if (firstOperand.equals("0")){
						firstOperand = "0";
					}
					else {
						firstOperand = firstOperand + "0";
						display += "0";
					}
					bready = false;
				}
				tv_money.setText(display);
			}
		});

		Button btn1 = (Button) activity.findViewById(R.id.btnNum1Id);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				// The display test, not the operand, decides replacement: display is "0" only when
				// nothing else is shown. In the second operand the digit is therefore appended to
				// "0", e.g. "12+" then 3 gives secondOperand "03", which BigDecimal reads as 3.
				if (display.equals("0")) {
					display = "1";
					if (abswitch) {
						secondOperand = "1";
						bready = true;
					} else {
						firstOperand = "1";
						bready = false;
					}
				} else {
					display = display + "1";
					if (abswitch) {
						secondOperand = secondOperand + "1";
						bready = true;
					} else {
						firstOperand = firstOperand + "1";
						bready = false;
					}
				}
				tv_money.setText(display);
			}
		});

		Button btn2 = (Button) activity.findViewById(R.id.btnNum2Id);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				// Same logic as the 1 button with the digit 2; the buttons for 3 to 9 below repeat
				// it.
				if (display.equals("0")) {
					display = "2";
					if (abswitch) {
						secondOperand = "2";
						bready = true;
					} else {
						firstOperand = "2";
						bready = false;
					}
				} else {
					display = display + "2";
					if (abswitch) {
						secondOperand = secondOperand + "2";
						bready = true;
					} else {
						firstOperand = firstOperand + "2";
						bready = false;
					}
				}
				tv_money.setText(display);
			}
		});

		Button btn3 = (Button) activity.findViewById(R.id.btnNum3Id);
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (display.equals("0")) {
					display = "3";
					if (abswitch) {
						secondOperand = "3";
						bready = true;
					} else {
						firstOperand = "3";
						bready = false;
					}
				} else {
					display = display + "3";
					if (abswitch) {
						secondOperand = secondOperand + "3";
						bready = true;
					} else {
						firstOperand = firstOperand + "3";
						bready = false;
					}
				}
				tv_money.setText(display);
			}
		});

		Button btn4 = (Button) activity.findViewById(R.id.btnNum4Id);
		btn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (display.equals("0")) {
					display = "4";
					if (abswitch) {
						secondOperand = "4";
						bready = true;
					} else {
						firstOperand = "4";
						bready = false;
					}
				} else {
					display = display + "4";
					if (abswitch) {
						secondOperand = secondOperand + "4";
						bready = true;
					} else {
						firstOperand = firstOperand + "4";
						bready = false;
					}
				}
				tv_money.setText(display);
			}
		});
		
		Button btn5 = (Button) activity.findViewById(R.id.btnNum5Id);
		btn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (display.equals("0")) {
					display = "5";
					if (abswitch) {
						secondOperand = "5";
						bready = true;
					} else {
						firstOperand = "5";
						bready = false;
					}
				} else {
					display = display + "5";
					if (abswitch) {
						secondOperand = secondOperand + "5";
						bready = true;
					} else {
						firstOperand = firstOperand + "5";
						bready = false;
					}
				}
				tv_money.setText(display);
			}
		});
		
		Button btn6 = (Button) activity.findViewById(R.id.btnNum6Id);
		btn6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (display.equals("0")) {
					display = "6";
					if (abswitch) {
						secondOperand = "6";
						bready = true;
					} else {
						firstOperand = "6";
						bready = false;
					}
				} else {
					display = display + "6";
					if (abswitch) {
						secondOperand = secondOperand + "6";
						bready = true;
					} else {
						firstOperand = firstOperand + "6";
						bready = false;
					}
				}
				tv_money.setText(display);
			}
		});
		
		Button btn7 = (Button) activity.findViewById(R.id.btnNum7Id);
		btn7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (display.equals("0")) {
					display = "7";
					if (abswitch) {
						secondOperand = "7";
						bready = true;
					} else {
						firstOperand = "7";
						bready = false;
					}
				} else {
					display = display + "7";
					if (abswitch) {
						secondOperand = secondOperand + "7";
						bready = true;
					} else {
						firstOperand = firstOperand + "7";
						bready = false;
					}
				}
				tv_money.setText(display);
			}
		});
		
		Button btn8 = (Button) activity.findViewById(R.id.btnNum8Id);
		btn8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (display.equals("0")) {
					display = "8";
					if (abswitch) {
						secondOperand = "8";
						bready = true;
					} else {
						firstOperand = "8";
						bready = false;
					}
				} else {
					display = display + "8";
					if (abswitch) {
						secondOperand = secondOperand + "8";
						bready = true;
					} else {
						firstOperand = firstOperand + "8";
						bready = false;
					}
				}
				tv_money.setText(display);
			}
		});
		
		Button btn9 = (Button) activity.findViewById(R.id.btnNum9Id);
		btn9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (display.equals("0")) {
					display = "9";
					if (abswitch) {
						secondOperand = "9";
						bready = true;
					} else {
						firstOperand = "9";
						bready = false;
					}
				} else {
					display = display + "9";
					if (abswitch) {
						secondOperand = secondOperand + "9";
						bready = true;
					} else {
						firstOperand = firstOperand + "9";
						bready = false;
					}
				}
				tv_money.setText(display);
			}
		});
		
		
		Button btnAdd = (Button) activity.findViewById(R.id.btnAddId);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				String sign = "+";
				// With a typed second operand, the pending expression is evaluated first, so
				// operators chain left to right: "12-3" then "+" shows "9+". Otherwise any
				// trailing operator is swapped, so "12-" then "+" shows "12+".
				if (bready) {
					firstOperand = compute(mark, true);
					display = firstOperand + sign;
					secondOperand = "0";
					bready = false;
				} else {
					// With mark set and bready false, the display ends in the operator, so one
					// character is cut before the new sign is appended.
					if(!mark.equals(""))
						display = display.substring(0, display.length()-1);
					display = display + sign;
				}
				tv_money.setText(display);
				// From here digits go to secondOperand, which was reset to "0".
				abswitch = true;
				mark = sign;
			}
		});
		
		Button btnSub = (Button) activity.findViewById(R.id.btnSubId);
		btnSub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				String sign = "-";
				if (bready) {
					firstOperand = compute(mark, true);
					display = firstOperand + sign;
					secondOperand = "0";
					bready = false;
				} else {
					if(!mark.equals(""))
						display = display.substring(0, display.length()-1);
					display = display + sign;
				}
				tv_money.setText(display);
				abswitch = true;
				mark = sign;
			}
		});
		
		Button btnMul = (Button) activity.findViewById(R.id.btnMulId);
		btnMul.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				String sign = "*";
				// Same chaining as the + button, e.g. "1.5*2.5" then "*" shows "3.75*", because
				// BigDecimal multiplication is exact.
				if (bready) {
					firstOperand = compute(mark, true);
					display = firstOperand + sign;
					secondOperand = "0";
					bready = false;
				} else {
					if(!mark.equals(""))
						display = display.substring(0, display.length()-1);
					display = display + sign;
				}
				tv_money.setText(display);
				abswitch = true;
				mark = sign;
			}
		});
		
		Button btnDiv = (Button) activity.findViewById(R.id.btnDivId);
		btnDiv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				String sign = "/";
				// Same chaining; a pending division by zero yields "0" and the expression
				// continues from there.
				if (bready) {
					firstOperand = compute(mark, true);
					display = firstOperand + sign;
					secondOperand = "0";
					bready = false;
				} else {
					if(!mark.equals(""))
						display = display.substring(0, display.length()-1);
					display = display + sign;
				}
				tv_money.setText(display);
				abswitch = true;
				mark = sign;
			}
		});
		
		Button btnClear = (Button) activity.findViewById(R.id.btnClearId);
		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				// Resets the whole expression; nothing is written to categoryTemps.
				display = "0";
				firstOperand = "0";
				secondOperand = "0";
				tv_money.setText(display);
				mark = "";
				abswitch = false;
				bready = false;
			}
		});

		ImageView btnBack = (ImageView) activity.findViewById(R.id.btnBackId);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				// A single character, or a minus sign with one digit such as "-5", clears back to
				// "0" rather than leaving an empty string or a bare "-".
				if (display.length() == 1) {
					firstOperand = "0";
					secondOperand = "0";
					abswitch = false;
					bready = false;
					mark = "";
					display = firstOperand;
					tv_money.setText(display);
				} else if (display.length() == 2 && display.substring(0, 1).equals("-")) {
					firstOperand = "0";
					secondOperand = "0";
					abswitch = false;
					bready = false;
					mark = "";
					display = firstOperand;
					tv_money.setText(display);	
				} else {
					String lastChar = display.substring(display.length() - 1,
							display.length());
					// A digit or point belongs to the operand being typed and is trimmed from it;
					// a trailing operator cancels the pending operation; any other last character
					// leaves everything unchanged.
					if (lastChar.equals(".")||lastChar.equals("0") || lastChar.equals("1") || lastChar.equals("2")
							|| lastChar.equals("3") || lastChar.equals("4")
							|| lastChar.equals("5") || lastChar.equals("6")
							|| lastChar.equals("7") || lastChar.equals("8")
							|| lastChar.equals("9")) {
						if (abswitch) {
							String lastChar2 = display.substring(
									display.length() - 2, display.length() - 1);
							// When an operator comes just before, the character being removed is
							// the only one shown for the second operand, so secondOperand returns
							// to "0" and bready clears, e.g. "12+3" becomes "12+".
							if (lastChar2.equals("+") || lastChar2.equals("-")
									|| lastChar2.equals("*")
									|| lastChar2.equals("/")) {
								secondOperand = "0";
								bready = false;
								display = display.substring(0,display.length() - 1);
								tv_money.setText(display);	
							} else {
								// Otherwise one character is trimmed from both strings, e.g.
								// "12+34" with secondOperand "034" becomes "12+3" with "03".
								secondOperand = secondOperand.substring(0,
										secondOperand.length() - 1);
								display = display.substring(0,
										display.length() - 1);
								tv_money.setText(display);	
							}
						} else {
							// With no operator, display is rebuilt from the trimmed firstOperand,
							// e.g. "125" becomes "12".
							firstOperand = firstOperand.substring(0,
									firstOperand.length() - 1);
							display = firstOperand;
							tv_money.setText(display);	
						}
					} else if (lastChar.equals("+") || lastChar.equals("-")
							|| lastChar.equals("*") || lastChar.equals("/")) {
						// Removing the operator sends further input back to firstOperand.
						mark = "";
						abswitch = false;
						bready = false;
						display = display.substring(0, display.length() - 1);
						tv_money.setText(display);	
					}
				}
			}
		});

		Button btnEqual = (Button) activity.findViewById(R.id.btnEqualId);
		btnEqual.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				// Evaluates only when the second operand has input; otherwise any trailing
				// operator is dropped, so "12+" commits "12".
				if (bready){
					display = compute(mark, false);
				}
				else
					display = firstOperand;
				
				tv_money.setText(display);
				// The result becomes the new first operand, so editing can continue from it.
				firstOperand = display;
				mark = "";
				abswitch = false;
				bready = false;
				secondOperand = "0";
				tv_money.setText(display);	
				
				// Commits the result as a string into the chosen category; categoryTemps must come
				// from the list constructor, and an index outside the list throws
				// IndexOutOfBoundsException.
				categoryTemps.get(index).amount = display;
				completed = true;
				// Only embed mode hides the keypad panel and shows the save button again.
				if(mode == MODE_EMBED){
					VM.caculator_embed = false;
					((LinearLayout)activity.findViewById(R.id.ll_caculator)).setVisibility(View.GONE);
					VM.caculator_show  = false;
					ImageButton b_save = ((ImageButton)activity.findViewById(R.id.b_save));
					b_save.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * Commits whatever is being typed when the calculator is left without pressing equals. It acts
	 * only after start and before completion, and evaluates a ready pending expression unless
	 * firstOperand is negative, in which case firstOperand is kept as it is. Only embed mode sets
	 * completed, so in MODE_NEW each call writes the amount again.
	 */
	public void checkcompleted() {
		if(!completed && VM.caculator_hadstarted  ){
					
					if(Double.parseDouble(firstOperand)<0d){
						display =  firstOperand;
					}else if(bready){
						display =  compute(mark, false);
					}else
						display = firstOperand;
					tv_money.setText(display);
					categoryTemps.get(index).amount = display;
					if(mode == MODE_EMBED){
						VM.caculator_embed = false;
						((LinearLayout)activity.findViewById(R.id.ll_caculator)).setVisibility(View.GONE);
						VM.caculator_show  = false;
						completed = true;
						ImageButton b_save = ((ImageButton)activity.findViewById(R.id.b_save));
						b_save.setVisibility(View.VISIBLE);
					}
		}
		
	}
	
	/**
	 * Applies mark to both operands with BigDecimal and returns the result as text; an empty mark
	 * gives "". Addition, subtraction and multiplication are exact, e.g. "1.5" + "03" gives "4.5".
	 */
	String compute(String mark, boolean signadd){
		String result = "";
		BigDecimal firstDecimal = new BigDecimal(firstOperand);
        BigDecimal secondDecimal = new BigDecimal(secondOperand);

		if (!mark.equals("")) {
			if (mark.equals("+")) {
				result =firstDecimal.add(secondDecimal).toString();
			} else if (mark.equals("-")) {
				result = firstDecimal.subtract(secondDecimal).toString();
			} else if (mark.equals("*")) {
				result = firstDecimal.multiply(secondDecimal).toString();
			} else if (mark.equals("/")) {
				
				// A zero divisor, including "0.0" or "00", returns "0" instead of letting divide
				// throw ArithmeticException. Otherwise the quotient is cut to VM.decimalpointmax
				// decimals, e.g. 10/3 with 2 gives "3.33" and -10/3 gives "-3.33", since
				// ROUND_DOWN truncates toward zero.
				if (Double.parseDouble(secondOperand) == 0) {
					result = "0";
				} else {
					result = firstDecimal.divide(secondDecimal,
							VM.decimalpointmax, BigDecimal.ROUND_DOWN).toString();
				}
			}
		}
		
		return result;
	}

	
}
