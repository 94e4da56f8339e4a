/*
 * Builds the rows of an expandable statistics list. Group headers come from VM.staticgroup and
 * child rows from VM.staticitems, where each child is a StaticItem shown with a name and count, a
 * money sum, a percentage, a proportional bar and three rate arrows. Tapping a child row toggles
 * an inline chart: the adapter builds a condition string for that item, asks SM to fill si.points
 * and si.monthpoints, then draws through MyChart and wires a SeekBar with setSbChart or
 * setMonthSbChart. State is shared through static VM fields (layout side, list order, cached chart
 * size, overall totals in VM.si) and through the touch fields, which a row's touch listener fills
 * so the click handler can scroll the list. When VM.isLiteVersion is set, an encoded counter in
 * shared preferences decides whether the chart and the previous-month bar appear.
 */
package com.example.expensemanager2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uieasier.cashflow.R;

public class StaticExpandableListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater myInflater;
	MainActivity context;

	/**
	 * Database helper taken from the activity; it builds chart points and is passed to
	 * VM.checkserialsed and VM.saveout.
	 */
	SM sm;

	public StaticExpandableListAdapter(MainActivity context, ExpandableListView exp) {

		this.context = context;
		this.exp = exp;
		// The reference is copied once here, so the adapter keeps this instance even if context.sm
		// is later reassigned.
		sm = this.context.sm;

		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	int counter = 0;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Rows read their data straight from VM.staticitems in getChildView, so this returns no
		// item object.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group, so they repeat across groups; hasStableIds reports
		// false to match.
		return childPosition;
	}

	static class ViewHolder {
		TextView tv_month;
		TextView tv_history_category;
		TextView tv_money;

	}

	static class CounterAndSum {
		int counter = 0;
		double sum = 0;
	}

	String currency = "";

	/**
	 * Raw screen Y and in-row Y of the last ACTION_DOWN on a row; their difference gives the row's
	 * top on screen, which the click handler uses to decide how far to scroll.
	 */
	int touchposition = 0;
	int touchpositionwidget = 0;
	ExpandableListView exp;

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A new view is inflated on every call and convertView is never reused, so each row gets
		// fresh listeners and chart state.
		final View view;
		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout variant follows VM.statisticsposition: 0 selects the left layout, 2 the right
		// layout and any other value the center layout.
		if (VM.statisticsposition == 0) {
			view = myInflater.inflate(R.layout.lv_item_staticleft, null);
		} else {
			if (VM.statisticsposition == 2) {
				view = myInflater.inflate(R.layout.lv_item_staticright, null);
			} else {
				view = myInflater.inflate(R.layout.lv_item_staticcenter, null);
			}
		}

		final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

		final TextView tv_money = (TextView) view.findViewById(R.id.tv_money);

		TextView tv_percent = (TextView) view.findViewById(R.id.tv_percent);
		final View v_percent = view.findViewById(R.id.v_percent);
		ImageView iv_year = (ImageView) view.findViewById(R.id.iv_year);
		ImageView iv_month = (ImageView) view.findViewById(R.id.iv_month);
		ImageView iv_date = (ImageView) view.findViewById(R.id.iv_date);
		LinearLayout rl_rate = (LinearLayout) view.findViewById(R.id.rl_rate);

		TextView tv_trial = (TextView) view.findViewById(R.id.tv_trial);
		RelativeLayout rl_pre = (RelativeLayout) view.findViewById(R.id.rl_pre);
		TextView tv_premoney = (TextView) view.findViewById(R.id.tv_premoney);
		View v_prepercent = (View) view.findViewById(R.id.v_prepercent);
		// Assumes VM.staticitems has the same shape that getChildrenCount reports for this group.
		final StaticItem si = VM.staticitems.get(groupPosition).get(
				childPosition);

		// In the lite branch the trial label is shown and the stored counter is read back and
		// decoded; if no value is stored, the fallback is COUNTLIMIT in string form.
		// Integer.parseInt throws NumberFormatException if the decoded text is not a number.
		if (VM.isLiteVersion) {
			tv_trial.setVisibility(View.VISIBLE);

			context.settings = context.getSharedPreferences(VM.G_SETTING,
					Context.MODE_PRIVATE);
			String temp = context.settings.getString(VM.S_COUNT, ""
					+ VM.COUNTLIMIT);
			VM.count = Integer.parseInt(DES.decodeValue("changeme", temp));
			// Once the counter passes COUNTLIMIT the previous-month bar stays hidden; otherwise it
			// follows the same rule as the full branch below.
			if (VM.count > VM.COUNTLIMIT) {
				rl_pre.setVisibility(View.GONE);

			} else {
				if (VM.statisticspremonthbarchart
						&& si.sum_premonth != 0) {
					rl_pre.setVisibility(View.VISIBLE);
				} else {
					rl_pre.setVisibility(View.GONE);
				}

			}
		} else {
			tv_trial.setVisibility(View.GONE);
			// The previous-month bar shows only when the option is on and there is a nonzero
			// previous-month sum to draw.
			if (VM.statisticspremonthbarchart && si.sum_premonth != 0) {
				rl_pre.setVisibility(View.VISIBLE);
			} else {
				rl_pre.setVisibility(View.GONE);
			}

		}

		// Colors follow si.inout: INCOME is green, OUTCOME is red and GOALCOME is blue; any other
		// value keeps the colors defined in the layout.
		if (si.inout == VM.INCOME) {
			tv_name.setTextColor(context.getResources().getColor(
					R.color.Green_Deep));
			tv_money.setTextColor(context.getResources().getColor(
					R.color.Green_Deep));
			tv_percent.setTextColor(context.getResources().getColor(
					R.color.Green_Deep));
			v_percent.setBackgroundResource(R.color.Green);

			tv_premoney.setTextColor(context.getResources().getColor(
					R.color.Green_Deep));
			v_prepercent.setBackgroundResource(R.color.Green);

		} else {
			if (si.inout == VM.OUTCOME) {
				tv_name.setTextColor(context.getResources().getColor(
						R.color.Red_Deep));
				tv_money.setTextColor(context.getResources().getColor(
						R.color.Red_Deep));
				tv_percent.setTextColor(context.getResources().getColor(
						R.color.Red_Deep));
				v_percent.setBackgroundResource(R.color.Red);

				tv_premoney.setTextColor(context.getResources().getColor(
						R.color.Red_Deep));
				v_prepercent.setBackgroundResource(R.color.Red);

			} else {// goal transfer

				if (si.inout == VM.GOALCOME) {
					tv_name.setTextColor(context.getResources().getColor(
							R.color.Blue_Deep));
					tv_money.setTextColor(context.getResources().getColor(
							R.color.Blue_Deep));
					tv_percent.setTextColor(context.getResources().getColor(
							R.color.Blue_Deep));
					v_percent.setBackgroundResource(R.color.Blue_Sky);

					tv_premoney.setTextColor(context.getResources().getColor(
							R.color.Blue_Deep));
					v_prepercent.setBackgroundResource(R.color.Blue_Sky);

				}
			}
		}

		// Each rate picks an arrow by its sign, e.g. day_rate 0.0 shows fair, 2.5 shows up and -1
		// shows down; the month and year arrows below follow the same rule.
		if (si.day_rate > 0) {
			iv_date.setImageDrawable(context.getResources().getDrawable(
					R.drawable.up));
		} else {
			if (si.day_rate < 0) {
				iv_date.setImageDrawable(context.getResources().getDrawable(
						R.drawable.down));
			} else {
				iv_date.setImageDrawable(context.getResources().getDrawable(
						R.drawable.fair));
			}

		}

		if (si.month_rate > 0) {
			iv_month.setImageDrawable(context.getResources().getDrawable(
					R.drawable.up));
		} else {
			if (si.month_rate < 0) {
				iv_month.setImageDrawable(context.getResources().getDrawable(
						R.drawable.down));
			} else {
				iv_month.setImageDrawable(context.getResources().getDrawable(
						R.drawable.fair));
			}

		}

		if (si.year_rate > 0) {
			iv_year.setImageDrawable(context.getResources().getDrawable(
					R.drawable.up));
		} else {
			if (si.year_rate < 0) {
				iv_year.setImageDrawable(context.getResources().getDrawable(
						R.drawable.down));
			} else {
				iv_year.setImageDrawable(context.getResources().getDrawable(
						R.drawable.fair));
			}

		}

		// list order: 0 = category, 1 = type, 2 = goal
		String category;
		// VM.statistic_listorder maps the displayed group to the kind of grouping, and 2 stands
		// for goals. Category rows swap the two reserved category names for localized strings.
		int realposition = VM.statistic_listorder[groupPosition];
		if (realposition == VM.statistic_category) {
			category = si.name;
			if (category.equals(VM.CATEGORY_OTHERS))
				category = context.getResources().getString(R.string.c_others);
			else {
				if (category.equals(VM.CATEGORY_TRANSFERFEE)) {
					category = context.getResources().getString(
							R.string.c_transferfee);
				}
			}
			// Produces text such as "Food(3)", where the number in brackets is the record count.
			tv_name.setText(category + "(" + si.count + ")");
		} else {
			if (realposition == 2) {
				tv_name.setText(si.name + "(" + si.count + ")");

			} else {
				// For type rows, si.name holds a number that indexes VM.types[si.inout] to find a
				// string resource; a non-numeric name makes parseInt throw.
				tv_name.setText(context.getResources().getString(
						VM.types[si.inout][Integer.parseInt(si.name)])
						+ "(" + si.count + ")");
			}

		}

		// Both sums are formatted with the number of decimal places of the current currency.
		tv_money.setText(VM.formatMoneyDecimalPoint(si.sum,
				VM.current_cy.point));

		tv_premoney.setText(VM.formatMoneyDecimalPoint(si.sum_premonth,
				VM.current_cy.point));

		// f is the bar scale: the larger of the biggest outflow for this grouping and the total
		// income, so the largest amount fills the full bar width.
		double f = 0;
		switch (realposition) {
		case VM.statistic_category:
			f = Math.max(VM.si.category_max_sum_out, VM.si.sum_in);
			break;
		case VM.statistic_type:
			f = Math.max(VM.si.type_max_sum_out, VM.si.sum_in);
			break;

		case 2:
			f = Math.max(VM.si.goal_max_sum_out, VM.si.sum_in);
			break;

		}
		// Category and type rows show the item's share of total income, or of total outflow when
		// there is no income; goal rows always use income. For example, sum 50 with sum_in 200
		// gives "25.00%".
		if (realposition != 2) {
			if (VM.si.sum_in == 0)
				tv_percent.setText(String.format("%.2f",
						Math.abs(si.sum * 100 / (VM.si.sum_out)))
						+ "%");
			else
				tv_percent.setText(String.format("%.2f",
						Math.abs(si.sum) * 100 / VM.si.sum_in) + "%");

		} else {
			tv_percent.setText(String.format("%.2f",
					Math.abs(si.sum) * 100 / VM.si.sum_in) + "%");
		}

		RelativeLayout.LayoutParams lr = ((RelativeLayout.LayoutParams) v_percent
				.getLayoutParams());
		// Bar width scales the absolute sum against f. For example, sum 50, bar width 300 and f
		// 200 give 75 px. The result is clamped to at least 1 so an empty item still shows a
		// sliver, but unlike the previous-month bar it is not capped at the total width.
		int w =  (int) (Math.abs(si.sum) * VM.static_percentbar_width / f);
		if(w<=0) w=1;
		
		lr.width = w;
		v_percent.setLayoutParams(lr);
		int gap;
		int totalwidth = VM.static_percentbar_width;

	
		lr = ((RelativeLayout.LayoutParams) v_prepercent.getLayoutParams());
		// When this month and the previous month have opposite signs, the previous-month bar gets
		// zero width. Otherwise it uses the same scale f, capped at the full width and kept at
		// least 1.
		if (  (si.sum >= 0  && si.sum_premonth <0)   ||(si.sum <0 && si.sum_premonth>=0))
			w=0;
		else{
			 w = (int) (Math.abs(si.sum_premonth) * VM.static_percentbar_width / f);
			if ( w>totalwidth) w=totalwidth;
			if(w<=0) w=1;
		}
		lr.width =w;
		// gap remembers the previous-month bar width so its label can be placed just past the
		// bar's end.
		gap =w;
		
		
		v_prepercent.setLayoutParams(lr);
		// measure(0, 0) passes an UNSPECIFIED spec, which yields the label's natural width before
		// any layout pass has run.
		tv_premoney.measure(0, 0); // must call measure!
		int width_p = tv_premoney.getMeasuredWidth(); // get width

		DisplayMetrics dm = new DisplayMetrics();

		// If the bar plus twice the label width would overflow the row, the label is pinned to the
		// right edge with 10 px padding; otherwise it is indented by gap. For example, gap 250,
		// label 40 and total 300 give 330 > 300, so the label is right-aligned.
		if (gap + 2 * width_p> totalwidth) {
			tv_premoney.setPadding(0, 0, 10, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tv_premoney.setLayoutParams(lp);
		} else {
			tv_premoney.setPadding(gap, 0, 0, 0);
		}
		
		TextView tv_proget = (TextView) view.findViewById(R.id.tv_proget);
		// The row's upgrade text opens ProActivity.
		tv_proget.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, ProActivity.class);
				context.startActivity(intent);
			}
		});

		final RelativeLayout r_sb = (RelativeLayout) view
				.findViewById(R.id.r_sb);

		final MyChart v_chart = (MyChart) view.findViewById(R.id.v_chart);
		final SeekBar sb_chart = (SeekBar) view.findViewById(R.id.sb_chart);

		TextView tv_rate = (TextView) view.findViewById(R.id.tv_rate);
		RelativeLayout rl_static = (RelativeLayout) view
				.findViewById(R.id.rl_static);
		final RelativeLayout rl_lock = (RelativeLayout) view
				.findViewById(R.id.rl_lock);
		final RelativeLayout rl_chart = (RelativeLayout) view
				.findViewById(R.id.rl_chart);
		v_chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The click toggles the chart: a hidden chart is built and shown, and a visible chart is
		// cleared and hidden.
		rl_static.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (rl_chart.getVisibility() == View.GONE) {
					if (VM.isLiteVersion) {
						// If the serial check fails, the usage counter decides the outcome; if it
						// passes, the chart opens without counting.
						if (!VM.checkserialsed(context, sm)) {

							context.getCalendar(VM.getCurrentDate());
							context.getCalendar(VM.installdate);
							context.settings = context
									.getSharedPreferences(VM.G_SETTING,
											Context.MODE_PRIVATE);
							String temp = context.settings.getString(
									VM.S_COUNT, "" + VM.COUNTLIMIT);
							VM.count = Integer.parseInt(DES.decodeValue(
									"changeme", temp));
							// Past the limit, VM.saveout runs and the chart area shows with the
							// lock overlay on top; no points are built and the counter is not
							// incremented.
							if (VM.count > VM.COUNTLIMIT) {
								VM.saveout(sm);
								rl_chart.setVisibility(View.VISIBLE);
								rl_lock.setVisibility(View.VISIBLE);
							} else {
								rl_lock.setVisibility(View.GONE);
								rl_chart.setVisibility(View.VISIBLE);
					
									
							
								DisplayMetrics dm = new DisplayMetrics();
								context.getWindowManager()
										.getDefaultDisplay().getMetrics(dm);
								// dis and labelwidth convert 30 and 11 density units to pixels
								// with xdpi/160, e.g. xdpi 320 gives dis 60 px; dis is added to
								// the chart height when checking whether to scroll.
								int dis = Math.round(30 * (dm.xdpi / 160));
								int labelwidth = Math.round(11 * (dm.xdpi / 160));
								String condition = "";

								String todays = VM.getCurrentDate();

								// The condition restricts records to dates up to today and to this
								// item's category, type or goal, with the same inout. Category
								// names go through SM.sqliteEscape and goal names have single
								// quotes doubled; type names are the numeric strings also used
								// when setting the label.
								if (realposition == VM.statistic_category) {

									String categoryname = SM
											.sqliteEscape(si.name);
									condition = " "
											+ SM.date
											+ "<='"
											+ todays
											+ "' AND  "
											+ SM.category
											+ "='"
											+ categoryname
											+ "' AND "
											+ SM.inout
											+ "="
											+ si.inout + " ";
								} else {
									if (realposition == VM.statistic_type) {
										condition = " "
												+ SM.date
												+ "<='"
												+ todays
												+ "' AND  "
												+ SM.type
												+ "='"
												+ si.name
												+ "' AND "
												+ SM.inout
												+ "="
												+ si.inout + " ";

									} else {
										if (realposition == 2) {
											condition = " "
													+ SM.date
													+ "<='"
													+ todays
													+ "' AND  "
													+ SM.goal
													+ "='"
													+ si.name.replace("'", "''")
													+ "' AND "
													+ SM.inout
													+ "="
													+ si.inout + " ";

										}

									}

								}

								int chartWidth = dm.widthPixels - labelwidth;

								// Both point lists must be built before setSbChart or
								// setMonthSbChart, because those derive the seek bar range from
								// the list sizes. Month and year starts are passed zero-based.
								sm.buildChartPointsofStatics(si, condition,
										VM.ui_general_month_start - 1,
										VM.ui_general_year_start - 1);
								sm.buildChartMonthPointsofStatics(si, condition);
								// VCHARTSTATISTIC caches the chart's measured size. When both
								// values are known the chart is drawn at once; otherwise drawing
								// waits for the first layout pass.
								if (VM.VCHARTSTATISTIC[0] != 0
										&& VM.VCHARTSTATISTIC[1] != 0) {
									int w = VM.VCHARTSTATISTIC[0];
									int h = VM.VCHARTSTATISTIC[1];
									// showrate 1 draws the point chart with scrolling; any other
									// value draws the month chart.
									if (si.showrate == 1) {
										setSbChart(r_sb, v_chart, sb_chart, si,
												w, h);
										v_chart.drawStaticsOfCT(context, w, h,
												si, VM.STATIC,
												si.chartposition);
										// The row top is touchposition minus touchpositionwidget.
										// If that plus the chart height and dis passes the list's
										// bottom on screen, the list scrolls by the overflow over
										// 600 ms. For example, a row top of 900 with h 400 and dis
										// 60 reaches 1360; a list bottom of 1200 then scrolls 160
										// px.
										h = h + dis;
										// scroll
										int[] twoint = new int[2];
										context.f4.elv_static
												.getLocationOnScreen(twoint);
										int x_pie_static = twoint[1]
												+ context.f4.elv_static
														.getMeasuredHeight();
										if ((touchposition - touchpositionwidget)
												+ h > x_pie_static)
											context.f4.elv_static
													.smoothScrollBy(
															(touchposition - touchpositionwidget)
																	+ h
																	- x_pie_static,
															600);

									} else {
										setMonthSbChart(r_sb, v_chart, sb_chart,
												si, w, h);
										v_chart.drawMonthStaticsOfCT(context,
												w, h, si, VM.MONTHSTATIC,
												si.chartposition);
									}
								} else {
									v_chart.getViewTreeObserver()
											.addOnGlobalLayoutListener(
													new OnGlobalLayoutListener() {
														@SuppressWarnings("deprecation")
														@Override
														public void onGlobalLayout() {
															// Here the chart has been laid out, so its measured
															// size is real; it is stored in VCHARTSTATISTIC so
															// later opens can draw immediately.
															int w = v_chart
																	.getMeasuredWidth();
															int h = v_chart
																	.getMeasuredHeight();
															setSbChart(r_sb,
																	v_chart,
																	sb_chart,
																	si, w, h);
															VM.VCHARTSTATISTIC[0] = w;
															VM.VCHARTSTATISTIC[1] = h;

															if (si.showrate == 1) {
																setSbChart(
																		r_sb,
																		v_chart,
																		sb_chart,
																		si, w,
																		h);
																v_chart.drawStaticsOfCT(
																		context,
																		w,
																		h,
																		si,
																		VM.STATIC,
																		si.chartposition);

																h = h + dis;
																// scroll
																int[] twoint = new int[2];
																context.f4.elv_static
																		.getLocationOnScreen(twoint);
																int x_pie_static = twoint[1]
																		+ context.f4.elv_static
																				.getMeasuredHeight();
																if ((touchposition - touchpositionwidget)
																		+ h > x_pie_static)
																	context.f4.elv_static
																			.smoothScrollBy(
																					(touchposition - touchpositionwidget)
																							+ h
																							- x_pie_static,
																					600);
															} else {
																setMonthSbChart(
																		r_sb,
																		v_chart,
																		sb_chart,
																		si, w, h);
																v_chart.drawMonthStaticsOfCT(
																		context,
																		w,
																		h,
																		si,
																		VM.MONTHSTATIC,
																		si.chartposition);
															}

															// Removing the listener makes this block run once
															// per open instead of on every later layout pass.
															v_chart.getViewTreeObserver()
																	.removeGlobalOnLayoutListener(
																			this);

														}
													});
								}
								// With more than three points the seek bar appears briefly. The
								// Handler is created on the UI thread inside the click, so the
								// background thread's message after one second hides the bar
								// there.
								if (si.points.size() > 3) {
									sb_chart.setVisibility(View.VISIBLE);

									final Handler mHandler0 = new Handler() {

										@Override
										public void handleMessage(Message msg) {

											sb_chart.setVisibility(View.INVISIBLE);
										}
									};
									// hide the seek bar again after a second
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {

												Thread.sleep(1000);

											} catch (Exception e) {
											}

											Message message = new Message();
											message.what = 1;
											mHandler0.sendMessage(message);

										}

									}).start();

								}

								context.settings = context
										.getSharedPreferences(VM.G_SETTING,
												Context.MODE_PRIVATE);
								SharedPreferences.Editor PE = context.settings
										.edit();
								// The counter is raised only after a chart opens below the limit,
								// then re-encoded and committed; exceptions from encoding are
								// swallowed.
								VM.count++;
								String temp1 = "";
								try {
									temp1 = DES.encode("changeme", VM.count
											+ "");
								} catch (Exception e) {
								}
								PE.putString(VM.S_COUNT, temp1);
								PE.commit();
							}
						} else {
							// This branch does the same work as the counted branch above, without
							// reading or raising the counter.
							rl_lock.setVisibility(View.GONE);
							rl_chart.setVisibility(View.VISIBLE);
							DisplayMetrics dm = new DisplayMetrics();
							context.getWindowManager().getDefaultDisplay()
									.getMetrics(dm);
							int dis = Math.round(30 * (dm.xdpi / 160));
							int labelwidth = Math.round(11 * (dm.xdpi / 160));
							String condition = "";

							int chartWidth = dm.widthPixels - labelwidth;
							String today = VM.getCurrentDate();
							if (realposition == VM.statistic_category) {

								String categoryname = SM
										.sqliteEscape(si.name);
								condition = " " + SM.date + "<='"
										+ today + "' AND  "
										+ SM.category + "='"
										+ categoryname + "' AND "
										+ SM.inout + "="
										+ si.inout + " ";
							} else {
								if (realposition == VM.statistic_type) {
									condition = " "
											+ SM.date
											+ "<='"
											+ today
											+ "' AND  "
											+ SM.type
											+ "='"
											+ si.name
											+ "' AND "
											+ SM.inout
											+ "="
											+ si.inout
											+ " ";

								} else {
									if (realposition == 2) {
										condition = " " + SM.date
												+ "<='" + today + "' AND  "
												+ SM.goal + "='"
												+ si.name.replace("'", "''") + "' AND "
												+ SM.inout + "="
												+ si.inout + " ";

									}

								}

							}

							sm.buildChartPointsofStatics(si, condition,
									VM.ui_general_month_start - 1,
									VM.ui_general_year_start - 1);
							sm.buildChartMonthPointsofStatics(si, condition);
							if (VM.VCHARTSTATISTIC[0] != 0
									&& VM.VCHARTSTATISTIC[1] != 0) {
								int w = VM.VCHARTSTATISTIC[0];
								int h = VM.VCHARTSTATISTIC[1];
								if (si.showrate == 1) {
									setSbChart(r_sb, v_chart, sb_chart, si, w,
											h);
									v_chart.drawStaticsOfCT(context, w, h, si,
											VM.STATIC, si.chartposition);

									h = h + dis;
									// scroll
									int[] twoint = new int[2];
									context.f4.elv_static
											.getLocationOnScreen(twoint);
									int x_pie_static = twoint[1]
											+ context.f4.elv_static
													.getMeasuredHeight();
									if ((touchposition - touchpositionwidget)
											+ h > x_pie_static)
										context.f4.elv_static.smoothScrollBy(
												(touchposition - touchpositionwidget)
														+ h - x_pie_static,
												600);

								} else {
									setMonthSbChart(r_sb, v_chart, sb_chart,
											si, w, h);
									v_chart.drawMonthStaticsOfCT(context, w, h,
											si, VM.MONTHSTATIC,
											si.chartposition);
								}
							} else {
								v_chart.getViewTreeObserver()
										.addOnGlobalLayoutListener(
												new OnGlobalLayoutListener() {
													@SuppressWarnings("deprecation")
													@Override
													public void onGlobalLayout() {
														int w = v_chart
																.getMeasuredWidth();
														int h = v_chart
																.getMeasuredHeight();
														setSbChart(r_sb,
																v_chart,
																sb_chart, si,
																w, h);
														VM.VCHARTSTATISTIC[0] = w;
														VM.VCHARTSTATISTIC[1] = h;

														if (si.showrate == 1) {
															setSbChart(r_sb,
																	v_chart,
																	sb_chart,
																	si, w, h);
															v_chart.drawStaticsOfCT(
																	context,
																	w,
																	h,
																	si,
																	VM.STATIC,
																	si.chartposition);

															h = h + dis;
															// scroll
															int[] twoint = new int[2];
															context.f4.elv_static
																	.getLocationOnScreen(twoint);
															int x_pie_static = twoint[1]
																	+ context.f4.elv_static
																			.getMeasuredHeight();
															if ((touchposition - touchpositionwidget)
																	+ h > x_pie_static)
																context.f4.elv_static
																		.smoothScrollBy(
																				(touchposition - touchpositionwidget)
																						+ h
																						- x_pie_static,
																				600);
														} else {
															setMonthSbChart(
																	r_sb,
																	v_chart,
																	sb_chart,
																	si, w, h);
															v_chart.drawMonthStaticsOfCT(
																	context,
																	w,
																	h,
																	si,
																	VM.MONTHSTATIC,
																	si.chartposition);
														}

														v_chart.getViewTreeObserver()
																.removeGlobalOnLayoutListener(
																		this);

													}
												});
							}
							if (si.points.size() > 3) {
								sb_chart.setVisibility(View.VISIBLE);

								final Handler mHandler0 = new Handler() {

									@Override
									public void handleMessage(Message msg) {

										sb_chart.setVisibility(View.INVISIBLE);
									}
								};
								// hide the seek bar again after a second
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {

											Thread.sleep(1000);

										} catch (Exception e) {
										}

										Message message = new Message();
										message.what = 1;
										mHandler0.sendMessage(message);

									}

								}).start();

							}

						}

					} else {
						// In the full branch the chart always waits for a layout pass and ignores
						// the cached size, and the cache is not written here.
						rl_lock.setVisibility(View.GONE);
						rl_chart.setVisibility(View.VISIBLE);
						DisplayMetrics dm = new DisplayMetrics();
						context.getWindowManager().getDefaultDisplay()
								.getMetrics(dm);
						int dis = Math.round(30 * (dm.xdpi / 160));
						int labelwidth = Math.round(11 * (dm.xdpi / 160));
						int chartWidth = dm.widthPixels - labelwidth;
						String condition = "";
						String today = VM.getCurrentDate();
						if (realposition == VM.statistic_category) {

							String categoryname = SM
									.sqliteEscape(si.name);
							condition = " " + SM.date + "<='"
									+ today + "' AND  "
									+ SM.category + "='"
									+ categoryname + "' AND "
									+ SM.inout + "=" + si.inout
									+ " ";
						} else {
							if (realposition == VM.statistic_type) {
								condition = " " + SM.date
										+ "<='" + today + "' AND  "
										+ SM.type + "='" + si.name
										+ "' AND " + SM.inout
										+ "=" + si.inout + " ";

							} else {
								if (realposition == 2) {
									condition = " " + SM.date
											+ "<='" + today + "' AND  "
											+ SM.goal + "='"
											+ si.name.replace("'", "''") + "' AND "
											+ SM.inout + "="
											+ si.inout + " ";

								}

							}

						}

						sm.buildChartPointsofStatics(si, condition,VM.ui_general_month_start-1,VM.ui_general_year_start-1);
						sm.buildChartMonthPointsofStatics(si, condition);

						v_chart.getViewTreeObserver().addOnGlobalLayoutListener(
								new OnGlobalLayoutListener() {
									@SuppressWarnings("deprecation")
									@Override
									public void onGlobalLayout() {
										int w = v_chart.getMeasuredWidth();
										int h = v_chart.getMeasuredHeight();
										// For showrate 1, setSbChart runs again just below with
										// the same arguments before drawing.
										setSbChart(r_sb, v_chart, sb_chart, si,
												w, h);
												
										if (si.showrate == 1) {
											setSbChart(r_sb, v_chart, sb_chart,
													si, w, h);
											v_chart.drawStaticsOfCT(context, w,
													h, si, VM.STATIC,
													si.chartposition);

											h = h + dis;
											// scroll
											int[] twoint = new int[2];
											context.f4.elv_static
													.getLocationOnScreen(twoint);
											int x_pie_static = twoint[1]
													+ context.f4.elv_static
															.getMeasuredHeight();
											if ((touchposition - touchpositionwidget)
													+ h > x_pie_static)
												context.f4.elv_static
														.smoothScrollBy(
																(touchposition - touchpositionwidget)
																		+ h
																		- x_pie_static,
																600);
										} else {
											setMonthSbChart(r_sb, v_chart,
													sb_chart, si, w, h);
											v_chart.drawMonthStaticsOfCT(
													context, w, h, si,
													VM.MONTHSTATIC,
													si.chartposition);
										}

										v_chart.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);

									}
								});
						if (si.points.size() > 3) {
							sb_chart.setVisibility(View.VISIBLE);

							final Handler mHandler0 = new Handler() {

								@Override
								public void handleMessage(Message msg) {

									sb_chart.setVisibility(View.INVISIBLE);
								}
							};
							// hide the seek bar again after a second
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {

										Thread.sleep(1000);

									} catch (Exception e) {
									}

									Message message = new Message();
									message.what = 1;
									mHandler0.sendMessage(message);

								}

							}).start();

						}

					}
				} else {
					// Closing the chart empties both point lists, so the next open rebuilds them
					// from the database.
					si.points.clear();
					si.monthpoints.clear();
					rl_chart.setVisibility(View.GONE);
				}
				rl_chart.getVisibility();

			}
		});

		// Records where the finger went down; returning false lets the click still fire, and the
		// touch arrives before the click, so the click handler sees this row's coordinates.
		rl_static.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					touchposition = (int) event.getRawY();
					touchpositionwidget = (int) event.getY();
					break;
				}
				return false;
			}
		});

		return view;

	}

	/**
	 * Configures the seek bar for the month chart. With more than three month points the maximum
	 * is size minus 2 (10 points give 8); otherwise it is 0. A progress value past the maximum is
	 * clamped. When the maximum exceeds INITPOSITION and progress is below INITPOSITION, progress
	 * jumps to max minus INITPOSITION. Dragging redraws the month chart at the new position and
	 * stores it in si.monthchartposition, and releasing hides the bar after 500 ms. Tapping r_sb
	 * shows the bar again.
	 */
	public void setMonthSbChart(final RelativeLayout r_sb,
			final MyChart v_chart, final SeekBar sb_chart, final StaticItem si,
			final int width, final int height)

	{
		r_sb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (si.monthpoints.size() > 3) {

					sb_chart.setVisibility(View.VISIBLE);
				}

			}
		});
		if (si.monthpoints.size() > 3) {
			sb_chart.setMax(si.monthpoints.size() - 2);
		} else {
			sb_chart.setMax(0);

		}
		if (sb_chart.getProgress() > sb_chart.getMax()) {
			sb_chart.setProgress(sb_chart.getMax());
			si.monthchartposition = sb_chart.getMax();
		}
		// This test compares progress with INITPOSITION itself, while setSbChart compares it with
		// max minus INITPOSITION.
		if (sb_chart.getMax() > VM.INITPOSITION
				&& sb_chart.getProgress() < VM.INITPOSITION) {
			sb_chart.setProgress(sb_chart.getMax() - VM.INITPOSITION);
			si.monthchartposition = sb_chart.getMax() - VM.INITPOSITION;
		}
		sb_chart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				si.monthchartposition = progress;
				v_chart.drawMonthStaticsOfCT(context, width, height, si,
						VM.MONTHSTATIC, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				final Handler mHandler0 = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						sb_chart.setVisibility(View.INVISIBLE);
					}
				};

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {

							Thread.sleep(500);

						} catch (Exception e) {
						}

						Message message = new Message();
						message.what = 1;
						mHandler0.sendMessage(message);

					}

				}).start();

			}
		});

	}

	/**
	 * Configures the seek bar for the point chart in the same way, using si.points and
	 * si.chartposition. The maximum is size minus 2 when there are more than three points, else 0.
	 * If progress lies more than INITPOSITION steps before the end, the position moves to max
	 * minus INITPOSITION; e.g. with max 10 and progress 2 it becomes 10 minus INITPOSITION.
	 * Finally progress is set from si.chartposition, so a position saved on the item is restored
	 * when the chart reopens.
	 */
	public void setSbChart(final RelativeLayout r_sb, final MyChart v_chart,
			final SeekBar sb_chart, final StaticItem si, final int width,
			final int height)

	{
		r_sb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (si.points.size() > 3) {

					sb_chart.setVisibility(View.VISIBLE);
				}

			}
		});
		if (si.points.size() > 3) {
			sb_chart.setMax(si.points.size() - 2);
		} else {
			sb_chart.setMax(0);

		}
		if (sb_chart.getProgress() > sb_chart.getMax()) {
			sb_chart.setProgress(sb_chart.getMax());
			si.chartposition = sb_chart.getMax();
		}
		if (sb_chart.getMax() > VM.INITPOSITION
				&& sb_chart.getProgress() < sb_chart.getMax()
						- VM.INITPOSITION) {
			si.chartposition = sb_chart.getMax() - VM.INITPOSITION;
		}
		// This runs before the new listener is attached, so the setProgress call does not trigger
		// the redraw below.
		sb_chart.setProgress(si.chartposition);

		sb_chart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				si.chartposition = progress;
				v_chart.drawStaticsOfCT(context, width, height, si,
						VM.STATIC, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// As in the click handler, a Handler made on the UI thread receives the delayed
				// message and hides the bar, here half a second after the drag ends.
				final Handler mHandler0 = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						sb_chart.setVisibility(View.INVISIBLE);
					}
				};

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {

							Thread.sleep(500);

						} catch (Exception e) {
						}

						Message message = new Message();
						message.what = 1;
						mHandler0.sendMessage(message);

					}

				}).start();

			}
		});

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group and child counts come from two separate VM lists, which must stay aligned: each
		// entry of VM.staticgroup needs a matching list in VM.staticitems.
		return VM.staticitems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return VM.staticgroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return VM.staticgroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Headers pick their layout side by the same VM.statisticsposition rule as child rows, and
	 * show the rate column only while the group is expanded.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view;
		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (VM.statisticsposition == 0) {
			view = myInflater
					.inflate(R.layout.lv_item_statictitleleft, null);
		} else {
			if (VM.statisticsposition == 2) {
				view = myInflater.inflate(R.layout.lv_item_statictitleright,
						null);
			} else {
				view = myInflater.inflate(R.layout.lv_item_statictitlecenter,
						null);
			}
		}

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(VM.staticgroup.get(groupPosition));
		LinearLayout rl_rate = (LinearLayout) view.findViewById(R.id.rl_rate);
		if (isExpanded) {
			rl_rate.setVisibility(View.VISIBLE);
		} else {
			rl_rate.setVisibility(View.GONE);
		}

		return view;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so the list still handles taps on rows besides the row's own
		// click listener.
		return true;
	}

}
