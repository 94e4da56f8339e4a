/*
 * Drives an on-screen arithmetic keypad inside a Dialog that edits an amount shown in a TextView.
 * start() wires the digit, point, operator, clear, backspace and equals buttons. Each handler
 * keeps the strings firstOperand, mark and secondOperand in step with displayText, the whole
 * expression on screen. Operator and equals presses pass both operands to compute() for BigDecimal
 * arithmetic. Equals writes the result back to the amount view, then hides the embedded keypad or
 * dismisses the dialog, while checkcompleted() lets a caller finish an entry left without equals.
 */
package com.example.expensemanager2;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.math.BigDecimal;

public class Caculator {
	/**
	 * Holds every button looked up in start(); each id must exist in it, or findViewById returns
	 * null and setting the listener throws.
	 */
	Dialog dialog;
	TextView tv_money;
	/**
	 * Shows displayText while typing: the amount view itself in MODE_EMBED, or the dialog's
	 * separate R.id.tv view in MODE_NEW.
	 */
	TextView tv;
	/**
	 * Embedded mode makes the rl_caculator panel visible and types straight into tv_money;
	 * MODE_NEW types into the dialog's own view and dismisses the dialog on equals.
	 */
	public static int MODE_EMBED = 0;
	public static int MODE_NEW = 1;
	/**
	 * Whole expression as displayed, e.g. "12+3.5", while the operand fields hold its parts
	 * separately.
	 */
	String displayText;
	/**
	 * False while the first operand is typed; an operator press sets it so later digits go to
	 * secondOperand.
	 */
	boolean abswitch = false;
	/**
	 * Set once any digit, zero or point key is pressed after an operator, so compute() has a
	 * second operand; "5+" then * just swaps to "5*", but "5+2" then * computes "7*".
	 */
	boolean bready = false;
	String firstOperand = "0";
	/**
	 * Reset to "0" and then appended to, so typing 3 after "5+" gives "03", which BigDecimal reads
	 * as 3.
	 */
	String secondOperand = "0";
	/**
	 * Pending operator, one of + - * /, or "" when none is pending.
	 */
	String mark = "";
	int mode = MODE_EMBED;
	public boolean completed = false;

	/**
	 * Only resets the VM flags and binds no views, so start() must run before checksaveok() or any
	 * handler touches the dialog.
	 */
	public Caculator() {
		VM.caculator_hadstarted = false;
		VM.caculator_compeleted = false;
		VM.caculator_show = false;
	}

	/**
	 * Seeds the first operand from the current amount text, then calls start(), which repeats this
	 * setup and wires every button.
	 */
	public Caculator(Dialog dialog, TextView tv_money, int mode) {
		this.dialog = dialog;
		this.tv_money = tv_money;
		this.mode = mode;
		if (mode == MODE_EMBED) {
			RelativeLayout rl_caculator = (RelativeLayout) dialog
					.findViewById(R.id.rl_caculator);
			rl_caculator.setVisibility(View.VISIBLE);
			VM.caculator_show = true;

			tv = tv_money;
			VM.caculator_embed = true;

			ImageButton b_save = (ImageButton) dialog.findViewById(R.id.b_save);
		} else if (mode == MODE_NEW) {
			tv = (TextView) dialog.findViewById(R.id.tv);

		}
		displayText = tv_money.getText().toString();
		firstOperand = displayText;
		tv.setText(displayText);
		start(dialog, tv_money, mode);
	}

	/**
	 * Shows the save button when the first operand parses to a positive number, e.g. "0.5" but not
	 * "0" or "-3".
	 */
	void checksaveok() {
		if (Double.parseDouble(firstOperand) > 0) {
			ImageButton b_save = (ImageButton) dialog.findViewById(R.id.b_save);
			b_save.setVisibility(View.VISIBLE);
		} else {
			ImageButton b_save = (ImageButton) dialog.findViewById(R.id.b_save);

		}

	}

	/**
	 * Like checksaveok(), but also requires that no operator is pending, so after "5+" it leaves
	 * the button as it was.
	 */
	void checksaveok1() {
		if (Double.parseDouble(firstOperand) > 0 && mark.equals("")) {
			ImageButton b_save = (ImageButton) dialog.findViewById(R.id.b_save);
			b_save.setVisibility(View.VISIBLE);
		} else {
			ImageButton b_save = (ImageButton) dialog.findViewById(R.id.b_save);

		}

	}

	/**
	 * Resets the operator and second operand but keeps the current amount as the first operand, so
	 * reopening continues from the last result; each call replaces every button listener.
	 */
	public void start(Dialog dialog, TextView tv_money, int mode) {
		completed = false;
		VM.caculator_hadstarted = true;
		this.dialog = dialog;
		this.tv_money = tv_money;
		this.mode = mode;

		secondOperand = "0";
		mark = "";
		abswitch = false;
		bready = false;

		if (mode == MODE_EMBED) {
			RelativeLayout rl_caculator = (RelativeLayout) dialog
					.findViewById(R.id.rl_caculator);
			rl_caculator.setVisibility(View.VISIBLE);
			VM.caculator_show = true;

			ImageButton b_save = (ImageButton) dialog.findViewById(R.id.b_save);

			tv = tv_money;
			VM.caculator_embed = true;
		} else if (mode == MODE_NEW) {
			tv = (TextView) dialog.findViewById(R.id.tv);
		}

		displayText = tv_money.getText().toString();
		// Expand scientific notation into a plain decimal string
		if (displayText.contains("E") || displayText.contains("e")) {
			// Goes through double, so "1E-7" becomes "0.00000010".
			displayText = java.math.BigDecimal.valueOf(Double.parseDouble(displayText)).toPlainString();
		}
		firstOperand = displayText;
		tv.setText(displayText);
		checksaveok();
		Button btnPointId = (Button) dialog.findViewById(R.id.btnPointId);
		// Allows at most one point per operand; after "5+" the second operand becomes "0." while
		// the display shows "5+.", and BigDecimal reads "0." as zero.
		btnPointId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (abswitch == true) {
					if (!secondOperand.contains(".")) {
						secondOperand += ".";
						bready = true;
						displayText += ".";
						tv.setText(displayText);
					}
				} else {
					if (!firstOperand.contains(".")) {
						firstOperand += ".";
						bready = false;
						displayText += ".";
						tv.setText(displayText);
					}
				}
				checksaveok();
			}

		});
		Button btnNum00Id = (Button) dialog.findViewById(R.id.btnNum00Id);
		// A zero key on an operand that is exactly "0" changes nothing, which blocks leading
		// zeros, yet after an operator it still sets bready, so "5+", 00, = computes 5+0.
		btnNum00Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (abswitch == true) {
					if (secondOperand.equals("0")) {
						secondOperand = "0";
					} else {
						secondOperand += "00";
						displayText += "00";
					}
					bready = true;
				} else {
					if (firstOperand.equals("0")) {
						firstOperand = "0";
					} else {
						firstOperand += "00";
						displayText += "00";
					}
					bready = false;
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnNum0Id = (Button) dialog.findViewById(R.id.btnNum0Id);
		// Same steps as the 00 key, appending a single zero.
		btnNum0Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (abswitch == true) {
					if (secondOperand.equals("0")) {
						secondOperand = "0";
					} else {
						secondOperand += "0";
						displayText += "0";
					}
					bready = true;
				} else {
					if (firstOperand.equals("0")) {
						firstOperand = "0";
					} else {
						firstOperand += "0";
						displayText += "0";
					}
					bready = false;
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnNum1Id = (Button) dialog.findViewById(R.id.btnNum1Id);
		// Replaces the display only when the whole display is "0", a fresh entry with no operator;
		// otherwise appends to the display and to whichever operand abswitch selects. Keys 2 to 9
		// below repeat these steps.
		btnNum1Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayText.equals("0")) {
					displayText = "1";
					if (abswitch) {
						secondOperand = "1";
						bready = true;
					} else {
						firstOperand = "1";
						bready = false;
					}
				} else {
					displayText += "1";
					if (abswitch) {
						secondOperand += "1";
						bready = true;
					} else {
						firstOperand += "1";
						bready = false;
					}
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnNum2Id = (Button) dialog.findViewById(R.id.btnNum2Id);
		btnNum2Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayText.equals("0")) {
					displayText = "2";
					if (abswitch) {
						secondOperand = "2";
						bready = true;
					} else {
						firstOperand = "2";
						bready = false;
					}
				} else {
					displayText += "2";
					if (abswitch) {
						secondOperand += "2";
						bready = true;
					} else {
						firstOperand += "2";
						bready = false;
					}
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnNum3Id = (Button) dialog.findViewById(R.id.btnNum3Id);
		btnNum3Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayText.equals("0")) {
					displayText = "3";
					if (abswitch) {
						secondOperand = "3";
						bready = true;
					} else {
						firstOperand = "3";
						bready = false;
					}
				} else {
					displayText += "3";
					if (abswitch) {
						secondOperand += "3";
						bready = true;
					} else {
						firstOperand += "3";
						bready = false;
					}
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnNum4Id = (Button) dialog.findViewById(R.id.btnNum4Id);
		btnNum4Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayText.equals("0")) {
					displayText = "4";
					if (abswitch) {
						secondOperand = "4";
						bready = true;
					} else {
						firstOperand = "4";
						bready = false;
					}
				} else {
					displayText += "4";
					if (abswitch) {
						secondOperand += "4";
						bready = true;
					} else {
						firstOperand += "4";
						bready = false;
					}
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnNum5Id = (Button) dialog.findViewById(R.id.btnNum5Id);
		btnNum5Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayText.equals("0")) {
					displayText = "5";
					if (abswitch) {
						secondOperand = "5";
						bready = true;
					} else {
						firstOperand = "5";
						bready = false;
					}
				} else {
					displayText += "5";
					if (abswitch) {
						secondOperand += "5";
						bready = true;
					} else {
						firstOperand += "5";
						bready = false;
					}
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnNum6Id = (Button) dialog.findViewById(R.id.btnNum6Id);
		btnNum6Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayText.equals("0")) {
					displayText = "6";
					if (abswitch) {
						secondOperand = "6";
						bready = true;
					} else {
						firstOperand = "6";
						bready = false;
					}
				} else {
					displayText += "6";
					if (abswitch) {
						secondOperand += "6";
						bready = true;
					} else {
						firstOperand += "6";
						bready = false;
					}
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnNum7Id = (Button) dialog.findViewById(R.id.btnNum7Id);
		btnNum7Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayText.equals("0")) {
					displayText = "7";
					if (abswitch) {
						secondOperand = "7";
						bready = true;
					} else {
						firstOperand = "7";
						bready = false;
					}
				} else {
					displayText += "7";
					if (abswitch) {
						secondOperand += "7";
						bready = true;
					} else {
						firstOperand += "7";
						bready = false;
					}
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnNum8Id = (Button) dialog.findViewById(R.id.btnNum8Id);
		btnNum8Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayText.equals("0")) {
					displayText = "8";
					if (abswitch) {
						secondOperand = "8";
						bready = true;
					} else {
						firstOperand = "8";
						bready = false;
					}
				} else {
					displayText += "8";
					if (abswitch) {
						secondOperand += "8";
						bready = true;
					} else {
						firstOperand += "8";
						bready = false;
					}
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnNum9Id = (Button) dialog.findViewById(R.id.btnNum9Id);
		btnNum9Id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayText.equals("0")) {
					displayText = "9";
					if (abswitch) {
						secondOperand = "9";
						bready = true;
					} else {
						firstOperand = "9";
						bready = false;
					}
				} else {
					displayText += "9";
					if (abswitch) {
						secondOperand += "9";
						bready = true;
					} else {
						firstOperand += "9";
						bready = false;
					}
				}
				tv.setText(displayText);
				checksaveok();
			}
		});

		Button btnAddId = (Button) dialog.findViewById(R.id.btnAddId);
		// With a second operand, the pending operation is first folded into the first operand, so
		// "5+2" then + shows "7+". Otherwise a trailing operator is swapped, so "5-" then + shows
		// "5+" rather than "5-+". The subtract, multiply and divide handlers below repeat these
		// steps.
		btnAddId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sign = "+";
				if (bready) {
					firstOperand = compute(mark, true);
					displayText = firstOperand + sign;
					secondOperand = "0";
					bready = false;
				} else {
					if (!mark.equals("")) {
						displayText = displayText.substring(0,
								displayText.length() - 1);
					}
					displayText += sign;
				}
				tv.setText(displayText);
				abswitch = true;
				mark = sign;
				checksaveok();
			}
		});

		Button btnSubId = (Button) dialog.findViewById(R.id.btnSubId);
		btnSubId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sign = "-";
				if (bready) {
					firstOperand = compute(mark, true);
					displayText = firstOperand + sign;
					secondOperand = "0";
					bready = false;
				} else {
					if (!mark.equals("")) {
						displayText = displayText.substring(0,
								displayText.length() - 1);
					}
					displayText += sign;
				}
				tv.setText(displayText);
				abswitch = true;
				mark = sign;
				checksaveok();
			}
		});

		Button btnMulId = (Button) dialog.findViewById(R.id.btnMulId);
		btnMulId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sign = "*";
				if (bready) {
					firstOperand = compute(mark, true);
					displayText = firstOperand + sign;
					secondOperand = "0";
					bready = false;
				} else {
					if (!mark.equals("")) {
						displayText = displayText.substring(0,
								displayText.length() - 1);
					}
					displayText += sign;
				}
				tv.setText(displayText);
				abswitch = true;
				mark = sign;
				checksaveok();

			}
		});

		Button btnDivId = (Button) dialog.findViewById(R.id.btnDivId);
		btnDivId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sign = "/";
				if (bready) {
					firstOperand = compute(mark, true);
					displayText = firstOperand + sign;
					secondOperand = "0";
					bready = false;
				} else {
					if (!mark.equals("")) {
						displayText = displayText.substring(0,
								displayText.length() - 1);
					}
					displayText += sign;
				}
				tv.setText(displayText);
				abswitch = true;
				mark = sign;
				checksaveok();
			}
		});

		Button btnClearId = (Button) dialog.findViewById(R.id.btnClearId);
		btnClearId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				displayText = "0";
				firstOperand = "0";
				secondOperand = "0";
				tv.setText(displayText);
				mark = "";
				abswitch = false;
				bready = false;
				checksaveok();
			}
		});

		ImageView btnBack = (ImageView) dialog.findViewById(R.id.btnBackId);
		// Deletes one character and trims the operand string it belongs to, keeping the fields
		// consistent with the display.
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One character left, or a sign plus one digit such as "-5", resets to "0" instead
				// of leaving an empty string or a lone "-".
				if (displayText.length() == 1) {
					firstOperand = "0";
					secondOperand = "0";
					abswitch = false;
					bready = false;
					mark = "";
					displayText = firstOperand;
					tv.setText(displayText);
				} else if (displayText.length() == 2
						&& displayText.substring(0, 1).equals("-")) {
					firstOperand = "0";
					secondOperand = "0";
					abswitch = false;
					bready = false;
					mark = "";
					displayText = firstOperand;
					tv.setText(displayText);
				} else {
					String last = displayText.substring(
							displayText.length() - 1, displayText.length());
					if (last.equals(".") || last.equals("0")
							|| last.equals("1") || last.equals("2")
							|| last.equals("3") || last.equals("4")
							|| last.equals("5") || last.equals("6")
							|| last.equals("7") || last.equals("8")
							|| last.equals("9")) {
						if (abswitch) {
							// An operator just before the digit means the digit was the whole
							// second operand, so it returns to "0" and bready clears; e.g. "5+3"
							// becomes "5+".
							String beforeLast = displayText.substring(
									displayText.length() - 2,
									displayText.length() - 1);
							if (beforeLast.equals("+") || beforeLast.equals("-")
									|| beforeLast.equals("*") || beforeLast.equals("/")) {
								secondOperand = "0";
								bready = false;
								displayText = displayText.substring(0,
										displayText.length() - 1);
							} else {
								// The second operand keeps its leading "0", so "5+34" holds "034"
								// and becomes "03", still matching the displayed "3".
								secondOperand = secondOperand.substring(0,
										secondOperand.length() - 1);
								displayText = displayText.substring(0,
										displayText.length() - 1);
							}
							tv.setText(displayText);
						} else {
							// With no operator the display is just the first operand, so it is
							// rebuilt from the trimmed string; "-12" becomes "-1".
							firstOperand = firstOperand.substring(0,
									firstOperand.length() - 1);
							displayText = firstOperand;

							tv.setText(displayText);
						}
					} else if (last.equals("+") || last.equals("-")
							|| last.equals("*") || last.equals("/")) {
						// Removing the trailing operator returns to editing the first operand,
						// whose text is already on screen; e.g. "8-" becomes "8".
						mark = "";
						abswitch = false;
						bready = false;
						displayText = displayText.substring(0,
								displayText.length() - 1);
						tv.setText(displayText);
					}
				}
				checksaveok();
			}
		});

		Button btnEqualId = (Button) dialog.findViewById(R.id.btnEqualId);
		// Without a second operand the first operand is the result, so "5+" then = gives "5". The
		// result goes to both tv and tv_money, which are the same view in MODE_EMBED.
		btnEqualId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bready) {
					displayText = compute(mark, false);
				} else {
					displayText = firstOperand;
				}
				tv.setText(displayText);
				firstOperand = displayText;
				mark = "";
				abswitch = false;
				bready = false;
				secondOperand = "0";
				tv_money.setText(displayText);
				completed = true;
				if (mode == MODE_EMBED) {
					VM.caculator_embed = false;

					RelativeLayout rl_caculator = (RelativeLayout) dialog
							.findViewById(R.id.rl_caculator);
					rl_caculator.setVisibility(View.GONE);
					VM.caculator_show = false;
					ImageButton b_save = (ImageButton) dialog
							.findViewById(R.id.b_save);
					b_save.setVisibility(View.VISIBLE);
				} else if (mode == MODE_NEW) {
					dialog.dismiss();
				}
			}
		});

	}

	/**
	 * Lets a caller finish an entry left without equals; it does nothing once completed is set or
	 * before start() has run. The amount becomes the first operand, or the computed result when a
	 * second operand is pending. Only MODE_EMBED hides the panel and sets completed. Any
	 * exception, such as a NumberFormatException from parsing the operand, is caught and the
	 * method just returns.
	 */
	public void checkcompleted() {
		try {
			if (completed) {

			} else {
				if (VM.caculator_hadstarted) {
					// A negative first operand is taken as is even with a pending second operand,
					// so "-5+3" stores "-5".
					if (Double.parseDouble(firstOperand) < 0) {
						displayText = firstOperand;
					} else if (bready) {
						displayText = compute(mark, false);
					} else {
						displayText = firstOperand;
					}
					tv_money.setText(displayText);
					if (mode == MODE_EMBED) {
						VM.caculator_embed = false;

						RelativeLayout rl_caculator = (RelativeLayout) dialog
								.findViewById(R.id.rl_caculator);
						rl_caculator.setVisibility(View.GONE);
						VM.caculator_show = false;
						completed = true;
						ImageButton b_save = (ImageButton) dialog
								.findViewById(R.id.b_save);
						b_save.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	// Applies the pending operator to both operands; division by zero yields "0"
	String compute(String mark, boolean signadd) {
		// Stays "" when mark is empty; the handlers call this only with bready set, which implies
		// an operator is pending.
		String result = "";
		BigDecimal biga;
		BigDecimal bigb;
		// new BigDecimal keeps each operand's scale, so "1.50"+"2" gives "3.50"; toString switches
		// to exponent form for very small results, e.g. "0.0000001" times 1 gives "1E-7", which
		// start() expands again.
		biga = new BigDecimal(firstOperand);

		bigb = new BigDecimal(secondOperand);

		if (!mark.equals("")) {
			if (mark.equals("+")) {
				result = biga.add(bigb).toString();
			} else if (mark.equals("-")) {
				result = biga.subtract(bigb).toString();
			} else if (mark.equals("*")) {
				result = biga.multiply(bigb).toString();
			} else if (mark.equals("/")) {

				if (Double.parseDouble(secondOperand) == 0) {
					result = "0";
				} else {
					// ROUND_DOWN truncates toward zero at VM.decimalpointmax places; with 2
					// places, 10/3 gives "3.33" and -10/3 gives "-3.33".
					result = biga
							.divide(bigb, VM.decimalpointmax,
									BigDecimal.ROUND_DOWN).toString();
				}
			}
		}
		return result;
	}
}
