/*
 * Draws financial charts onto a custom Android View: balance lines, paired average income and
 * outcome lines or bars, and statistic series. Drawing runs in two steps. First a public setup
 * call (computeInformation, computeRateInformation, drawAccountBalance, drawAccountRate,
 * drawStaticsOfCT or drawMonthStaticsOfCT, each taking a Context) stores the sizes, chart state
 * and offset. It finds the series extremes, derives maxdiff, the zero line positionzeroY and the
 * day column width, sets startdraw and calls invalidate. Then onDraw reads those shared fields and
 * dispatches on chartstate to the matching drawing routine. Every routine walks its point list
 * from index size-1-position down to 0, so the list's end is drawn at the left edge. Points whose
 * type is not VM.RATEDAY get a fixed column width; VM.RATEDAY points share what is left.
 */
package com.example.expensemanager2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.uieasier.cashflow.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Nothing beyond the superclass is painted until a setup call with a non-empty point list sets
 * startdraw. That call also stores the context that the label and colour lookups need.
 */
public class MyChart extends View {
	Context context = null;
	/**
	 * Adds grouping separators and keeps at most two decimals; used for every axis label and
	 * end-point value.
	 */
	DecimalFormat formatter = new DecimalFormat("###,###.##");

	/**
	 * Shadow codes for drawRect: 1 casts the shadow upward (dy -3), -1 downward (dy 3), 0 casts
	 * none.
	 */
	int SHADOWUP = 1;
	int SHADOWDOWN = -1;
	int SHADOWNO = 0;
	/**
	 * Full view size as passed to the last setup call; chart_width and chart_height below are the
	 * plot area left after the margins.
	 */
	float width = 0;
	float height = 0;
	float chart_height = 0;
	float chart_width = 0;
	/**
	 * Height of the band below the plot that holds the rotated x titles; adjust_gap_xtitile
	 * overwrites it on every setup call.
	 */
	float gap_xtitile = 70;
	float gap_0Axias = 20;
	/**
	 * Target widths that drawYMD1 fits the year, month and day text into.
	 */
	float gap_y = 40;
	float gap_m = 30;
	float gap_d = 20;
	float gap_between = 4;
	/**
	 * Left margin for the y labels; plot x coordinates start here.
	 */
	float gap_ytitle = 50;

	/**
	 * Top margin; the plot spans y from gap_top to gap_top + chart_height.
	 */
	float gap_top = 6;
	int fontsize = 16;
	int paintlinewidth = 6;
	/**
	 * Canvas rotation applied to the x titles so they read bottom to top.
	 */
	int slope = -90;
	int linewidth = 4;
	int gap_right = 10;
	/**
	 * Column width given to each point whose type is not VM.RATEDAY; barwidth holds the width for
	 * VM.RATEDAY points.
	 */
	int barwidth_older = 15;
	/**
	 * Count of entries at the end of the point list left out of scaling and drawing. The list's
	 * end is drawn at the left, so these entries are trimmed from the left edge.
	 */
	int position = 0;
	int monitershift = 4;
	/**
	 * Colour used when a point equals its predecessor.
	 */
	int colorParallel = Color.GRAY;
	/**
	 * Max minus min of the active series; the divisor that turns values into pixels. Each draw
	 * routine falls back to mid-height when it is 0.
	 */
	double maxdiff = 0;
	int positionzeroX = 0;
	/**
	 * Screen y of the zero line. A setup call leaves it unchanged when none of its branches match.
	 */
	float positionzeroY = 0;
	float barwidth = 10;
	float MINBARWIDTH = 20;
	int firstday = 0, firstmonth =0;
	

	/**
	 * Balance and average-rate extremes for VM.points, replaced by VM.findMaxDiffOfPoint in
	 * computeInformation and computeRateInformation.
	 */
	ChartInformation chartInfo = new ChartInformation(0, 0, 0);
	boolean startdraw = false;

	/**
	 * Chooses the routine onDraw runs; set by every setup call.
	 */
	int chartstate = VM.BALANCE;
	/**
	 * Set by the account and statistic setup calls and read in onDraw for the matching chart
	 * states.
	 */
	AccountsListElement selectedAccount;
	StaticItem selectedStatic;
 

	/**
	 * Only passes through to View; all layout state comes from a later setup call.
	 */
	public MyChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills three pairs of extremes on a, covering only indices 0..size-1-position, and returns
	 * the same object. An empty list leaves a untouched. A single point's balance range is widened
	 * to include zero: value 50 gives max 50, min 0.
	 */
	public static AccountsListElement findMaxDiffOfPoint(AccountsListElement a, int position) {

		int i = 0;
		double max = 0;
		double min = 0;
		// Find balance max,min
		if (a.points.size() > 0) {

			if (a.points.size() == 1) {
				if (a.points.get(0).value >= 0) {
					max = a.points.get(0).value;
					min = 0;
				} else if (a.points.get(0).value < 0) {
					min = a.points.get(0).value;
					max = 0;
				}
			} else {
				max = a.points.get(0).value;
				min = a.points.get(0).value;
				// Both extremes start from index 0, which is inside the scanned range, so they
				// come from real values.
				for (i = 0; i < a.points.size() - position; i++) {
					double value = a.points.get(i).value;
					if (max < value)
						max = value;
					if (min > value)
						min = value;
				}
			}
			a.max_balance = max;
			a.min_balance = min;
			// Number of points still drawn; the setup calls divide the day width using xsize
			// rather than the list size.
			a.xsize = a.points.size() - position;
		}

		// Find rate max min
		if (a.points.size() > 0) {
			// Rate extremes start at 1, so max is never below 1; min only drops below 1 when a
			// running sum goes negative.
			max = 1;
			min = 1;
			// The last point seeds the running sum. Its rate and rate_amonut are both overwritten
			// with its value.
			a.points.get(a.points.size() - 1).rate_amonut = a.points.get(a.points.size() - 1).value;
			double sum = 0;
			// sum is still 0 here, so initvalue is 0 and the test below splits sums into
			// non-negative and negative.
			double initvalue = sum;
			a.points.get(a.points.size() - 1).rate = a.points.get(a.points.size() - 1).value;

			sum = a.points.get(a.points.size() - 1).value;
			// Walks from the leftmost drawn point toward index 0, compounding each point's rate
			// over its rate_duration. Example: the sum starts at 100; rate 5, duration 1 gives 100
			// + 100*5*1/100 = 105; then rate 10, duration 2 gives 105 + 105*0.2 = 126.
			for (i = a.points.size() - 1 - position; i >= 0; i--) {

				// find rate in sum
				if (sum != 0)
					sum = sum + Math.abs(sum) * a.points.get(i).rate * a.points.get(i).rate_duration / 100;
				else
					sum = sum + a.points.get(i).rate * a.points.get(i).rate_duration / 100;

				a.points.get(i).rate_amonut = sum;
				if (sum >= initvalue) {
					if (max < sum)
						max = sum;
				} else if (sum < initvalue) {
					// 1 - min < 1 - sum is the same test as sum < min.
					if (1 - min < 1 - sum)
						min = sum;
				}

			}
			a.max_ratevalue = max;
			a.min_ratevalue = min;
		}
		
		
	   // Find avg rate
		if (a.points.size() > 0) {

			// Outcome averages enter as absolute values, so income and outcome share one
			// non-negative scale.
			max = a.points.get(0).avg_income;
			min = a.points.get(0).avg_income;
			for (i = 0; i < a.points.size() - position; i++) {
				double avg_income  = a.points.get(i).avg_income;
				double avg_outcome = Math.abs(a.points.get(i).avg_outcome);
				if (max < avg_income)
					max = avg_income;
				if (max < avg_outcome)
					max = avg_outcome;
				if (min > avg_income)
					min = avg_income;
				if (min > avg_outcome)
					min = avg_outcome;

			}
			a.max_avg_ratevalue = max;
			a.min_avg_ratevalue = min;
		}
		return a;
	}
	
	
	
	/**
	 * Finds value extremes of ps over indices 0..size-1-position and writes them into
	 * s.max_ratevalue and s.min_ratevalue. A single point is widened to include zero. An empty
	 * list writes the sentinels -1E09 and 1E09.
	 */
	public StaticItem findMaxDiffOfPoint(StaticItem s, List<Point> ps,  int position) {
		int i = 0;
		double max = -1E09;
		double min = 1E09;
		// Find balance max,min
		if (ps.size() > 0) {

			if (ps.size() == 1) {
				if (ps.get(0).value >= 0) {
					max = ps.get(0).value;
					min = 0;
				} else if (ps.get(0).value < 0) {
					min = ps.get(0).value;
					max = 0;
				}
			} else {
				max = ps.get(0).value;
				min = ps.get(0).value;
				for (i = 0; i < ps.size() - position; i++) {
					double value = ps.get(i).value;
					if (max < value)
						max = value;
					if (min > value)
						min = value;
				}
			}
		}		
		s.max_ratevalue = max;
		s.min_ratevalue = min;
		return s;
	}
	

	/**
	 * Counts entries whose type is not VM.RATEDAY among indices 0..size-start-position-1. With
	 * start 1 that range is the points drawn after the left start point. Example: size 10,
	 * position 2 covers indices 0..6, the same indices the draw loops visit.
	 */
	public int numberofNotThemonthday(List<Point> ps, int start, int position) {
		int result = 0;
		int i = 0;
		for (i = 0; i < ps.size() - position - start; i++) {
			if (ps.get(i).type != VM.RATEDAY)
				result++;
		}
		return result;
	}

	/**
	 * Picks a 68 or 73 pixel title band depending on VM.ui_general_month_start; chart_height is
	 * derived from it, so it has to run before that subtraction.
	 */
	public void adjust_gap_xtitile() {
		if (VM.ui_general_month_start <= 10) {
			gap_xtitile = 68;
		} else {
			gap_xtitile = 73;
		}
	}

	/**
	 * Setup for the MONTHSTATIC state using s.monthpoints. Example with width 480 and height 400
	 * (gap_xtitile 68): chart_width = 480-50-2 = 428, chart_height = 400-20-68-6-4 = 302. With 3
	 * non-day points and 20 entries, daywidth = 428 - 3*15 = 383 and barwidth = 383 / (20-3) ≈
	 * 22.5.
	 */
	public void drawMonthStaticsOfCT(Context context, int width, int height, StaticItem s, int chartstate, int position) {
		this.height = height;
		this.width = width;

		adjust_gap_xtitile();

		this.context = context;
		this.position = position;

		this.chartstate = chartstate;

		chart_width = width - gap_ytitle - 2;
		float daywidth = chart_width - barwidth_older * numberofNotThemonthday(s.monthpoints, 1, position);

		chart_height = height - gap_0Axias - gap_xtitile - gap_top - monitershift;

		// An empty list skips invalidate and leaves startdraw and the old scaling as they were.
		if (s.monthpoints.size() > 0) {
			selectedStatic = findMaxDiffOfPoint(s, s.monthpoints, position);
			maxdiff = selectedStatic.max_ratevalue - selectedStatic.min_ratevalue;

			// A zero max puts zero at the top edge and a zero min at the bottom. Mixed signs put
			// it proportionally: max 300, min -100, chart_height 302 gives 302*300/400 + 6 =
			// 232.5.
			if (selectedStatic.max_ratevalue == 0)
				positionzeroY = 0 + gap_top;
			else if (selectedStatic.min_ratevalue == 0)
				positionzeroY = chart_height + gap_top;
			else if (selectedStatic.max_ratevalue > 0 && selectedStatic.min_ratevalue < 0)
				positionzeroY = (float) (chart_height * selectedStatic.max_ratevalue / maxdiff) + gap_top;

			barwidth = daywidth
					/ (selectedStatic.monthpoints.size() - position - numberofNotThemonthday(selectedStatic.monthpoints, 1, position));
			startdraw = true;
			invalidate();
		}

	}
	
	/**
	 * Same setup as drawMonthStaticsOfCT but over s.points. Zero is placed by sign: both extremes
	 * ≥ 0 puts it at the bottom, both ≤ 0 at the top, mixed signs in proportion; both zero takes
	 * the bottom branch.
	 */
	public void drawStaticsOfCT(Context context, int width, int height, StaticItem s, int chartstate, int position) {
		this.height = height;
		this.width = width;

		adjust_gap_xtitile();

		this.context = context;
		this.position = position;

		this.chartstate = chartstate;

		chart_width = width - gap_ytitle - 2;
		float daywidth = chart_width - barwidth_older * numberofNotThemonthday(s.points, 1, position);

		chart_height = height - gap_0Axias - gap_xtitile - gap_top - monitershift;

		if (s.points.size() > 0) {
			selectedStatic = findMaxDiffOfPoint(s, s.points, position);
			maxdiff = selectedStatic.max_ratevalue - selectedStatic.min_ratevalue;

			if (selectedStatic.max_ratevalue >= 0 && selectedStatic.min_ratevalue >= 0)
				positionzeroY = chart_height + gap_top;
			else if (selectedStatic.max_ratevalue <= 0 && selectedStatic.min_ratevalue <= 0)
				positionzeroY = 0 + gap_top;
			else if (selectedStatic.max_ratevalue > 0 && selectedStatic.min_ratevalue < 0)
				positionzeroY = (float) (chart_height * selectedStatic.max_ratevalue / maxdiff) + gap_top;

			barwidth = daywidth
					/ (selectedStatic.points.size() - position - numberofNotThemonthday(selectedStatic.points, 1, position));
			startdraw = true;
			invalidate();
		}

	}

	/**
	 * Setup for the RATE state over VM.points. The scale comes from the average income and outcome
	 * extremes returned by VM.findMaxDiffOfPoint. Bar width divides by chartInfo.xsize instead of
	 * the list size.
	 */
	public void computeRateInformation(int width, int height, Context context, int chartstate, int position) {
		this.height = height;
		this.width = width;

		adjust_gap_xtitile();

		this.context = context;
		this.chartstate = chartstate;
		this.position = position;

		chart_width = width - gap_ytitle - 2;
		float daywidth = chart_width - barwidth_older * numberofNotThemonthday(VM.points, 1, position);

		chart_height = height - gap_0Axias - gap_xtitile - gap_top - monitershift;

		if (VM.points.size() > 0) {
			chartInfo = VM.findMaxDiffOfPoint(position);

			maxdiff = chartInfo.max_avg_ratevalue - chartInfo.min_avg_ratevalue;

			// A zero max puts zero at the top and a zero min at the bottom. Both positive and
			// non-zero use chart_height*max/maxdiff; any other case keeps the previous
			// positionzeroY.
			if (chartInfo.max_avg_ratevalue == 0)
				positionzeroY = 0 + gap_top;
			else if (chartInfo.min_avg_ratevalue == 0)
				positionzeroY = chart_height + gap_top;
			else if (chartInfo.max_avg_ratevalue > 0 && chartInfo.min_avg_ratevalue > 0)
				positionzeroY = (float) (chart_height * chartInfo.max_avg_ratevalue / maxdiff) + gap_top;

			barwidth = daywidth / (chartInfo.xsize - numberofNotThemonthday(VM.points, 1, position));
			startdraw = true;

			invalidate();
		}

	}

	/**
	 * Performs exactly the same steps as computeRateInformation.
	 */
	public void computeRateInformation1(int width, int height, Context context, int chartstate, int position) {
		this.height = height;
		this.width = width;

		adjust_gap_xtitile();

		this.context = context;
		this.chartstate = chartstate;
		this.position = position;

		chart_width = width - gap_ytitle - 2;
		float daywidth = chart_width - barwidth_older * numberofNotThemonthday(VM.points, 1, position);

		chart_height = height - gap_0Axias - gap_xtitile - gap_top - monitershift;

		if (VM.points.size() > 0) {
			chartInfo = VM.findMaxDiffOfPoint(position);

			maxdiff = chartInfo.max_avg_ratevalue - chartInfo.min_avg_ratevalue;

			if (chartInfo.max_avg_ratevalue == 0)
				positionzeroY = 0 + gap_top;
			else if (chartInfo.min_avg_ratevalue == 0)
				positionzeroY = chart_height + gap_top;
			else if (chartInfo.max_avg_ratevalue > 0 && chartInfo.min_avg_ratevalue > 0)
				positionzeroY = (float) (chart_height * chartInfo.max_avg_ratevalue / maxdiff) + gap_top;

			barwidth = daywidth / (chartInfo.xsize - numberofNotThemonthday(VM.points, 1, position));
			startdraw = true;

			invalidate();
		}

	}

	/**
	 * Setup for the BALANCE states: scales VM.points by chartInfo.max_balance and min_balance,
	 * placing zero as in drawMonthStaticsOfCT.
	 */
	public void computeInformation(int width, int height, Context context, int chartstate, int position) {
		this.height = height;
		this.width = width;

		adjust_gap_xtitile();

		this.context = context;
		this.chartstate = chartstate;
		this.position = position;

		chart_width = width - gap_ytitle - 2;
		float daywidth = chart_width - barwidth_older * numberofNotThemonthday(VM.points, 1, position);

		chart_height = height - gap_0Axias - gap_xtitile - gap_top - monitershift;

		if (VM.points.size() > 0) {
			chartInfo = VM.findMaxDiffOfPoint(position);

			maxdiff = chartInfo.max_balance - chartInfo.min_balance;

			if (chartInfo.max_balance == 0)
				positionzeroY = 0 + gap_top;
			else if (chartInfo.min_balance == 0)
				positionzeroY = chart_height + gap_top;
			else if (chartInfo.max_balance > 0 && chartInfo.min_balance < 0)
				positionzeroY = (float) (chart_height * chartInfo.max_balance / maxdiff) + gap_top;

			barwidth = daywidth / (chartInfo.xsize - numberofNotThemonthday(VM.points, 1, position));
			startdraw = true;

			invalidate();
		}

	}

	/**
	 * Setup for ACCOUNTBALANCE: the static findMaxDiffOfPoint fills a's extremes and xsize, and
	 * the returned object becomes selectedAccount for onDraw.
	 */
	public void drawAccountBalance(Context context, int width, int height, AccountsListElement a, int chartstate, int position) {
		this.height = height;
		this.width = width;

		adjust_gap_xtitile();

		this.context = context;
		this.chartstate = chartstate;
		this.position = position;


		chart_width = width - gap_ytitle - 2;
		float daywidth = chart_width - barwidth_older * numberofNotThemonthday(a.points, 1, position);

		chart_height = height - gap_0Axias - gap_xtitile - gap_top - monitershift;

		if (a.points.size() > 0) {
			selectedAccount = findMaxDiffOfPoint(a, position);
			maxdiff = selectedAccount.max_balance - selectedAccount.min_balance;

			if (selectedAccount.max_balance == 0)
				positionzeroY = 0 + gap_top;
			else if (selectedAccount.min_balance == 0)
				positionzeroY = chart_height + gap_top;
			else if (selectedAccount.max_balance > 0 && chartInfo.min_balance < 0)
				positionzeroY = (float) (chart_height * selectedAccount.max_balance / maxdiff) + gap_top;

			barwidth = daywidth / (selectedAccount.xsize - numberofNotThemonthday(selectedAccount.points, 1, position));
			startdraw = true;
			invalidate();
		}

	}

	/**
	 * Setup for ACCOUNTRATE, scaled by the account's average-rate extremes. It does not store
	 * position. onDraw passes selectedAccount.chartposition to the drawing routine, so this call's
	 * position only affects scaling and bar width.
	 */
	public void drawAccountRate(Context context, int width, int height, AccountsListElement a, int chartstate, int position) {
		this.height = height;
		this.width = width;

		adjust_gap_xtitile();

		this.context = context;
		this.chartstate = chartstate;

		chart_width = width - gap_ytitle - 2;
		float daywidth = chart_width - barwidth_older * numberofNotThemonthday(a.points, 1, position);

		chart_height = height - gap_0Axias - gap_xtitile - gap_top - monitershift;

		if (a.points.size() > 0) {
			selectedAccount = findMaxDiffOfPoint(a, position);

			maxdiff = selectedAccount.max_avg_ratevalue - selectedAccount.min_avg_ratevalue;

			if (selectedAccount.max_avg_ratevalue == 0)
				positionzeroY = 0 + gap_top;
			else if (selectedAccount.min_avg_ratevalue == 0)
				positionzeroY = chart_height + gap_top;
			else if (selectedAccount.max_avg_ratevalue > 0 && selectedAccount.min_avg_ratevalue > 0)
				positionzeroY = (float) (chart_height * selectedAccount.max_avg_ratevalue / maxdiff) + gap_top;

			barwidth = daywidth / (selectedAccount.xsize - numberofNotThemonthday(selectedAccount.points, 1, position));

			startdraw = true;
			invalidate();

		}

	}

	// draw dashed lines
	void paintDashLine(Canvas canvas, int wpen, int color, float startX, float startY, float stopX, float stopY) {
		// Builds a new Paint per call with a 10-on, 10-off dash pattern at phase 0.
		Paint paint = new Paint();

		paint.setColor(color);
		paint.setStrokeWidth(wpen);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));

		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	// draw lines
	void paintLine(Canvas canvas, int wpen, int color, float startX, float startY, float stopX, float stopY, boolean drawcircle, boolean shadow) {
		// With color 0 the CLEAR transfer mode erases pixels instead of painting. Otherwise the
		// line gets an optional soft shadow (blur 3, 3 px down, black at alpha 0x66). When
		// drawcircle is set, radius-6 dots cap both ends with the same paint.
		Paint paint = new Paint();
		paint.setColor(color);
		if (color == 0) {
			paint.setAlpha(0);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		paint.setStrokeWidth(wpen);

		if (shadow) {

			paint.setShadowLayer(3, 0, 3, 0x66000000);
		}
		canvas.drawLine(startX, startY, stopX, stopY, paint);
		if (drawcircle) {

			canvas.drawCircle(startX, startY, 6, paint);
			canvas.drawCircle(stopX, stopY, 6, paint);

		}

	}

	// draw text
	void drawText(Canvas canvas, String s, int color, float x, float y) {
		// Text size comes from fontsize (16); y is the text baseline.
		Paint paint = new Paint();
		paint.setTextSize(fontsize);
		paint.setColor(color);

		canvas.drawText(s, x, y, paint);

	}

	// draw a rectangle
	void drawRect(Canvas canvas, int color, float x, float y, float w, float h, int shadowdirection, boolean alpha) {
		// Takes a width and height rather than a right and bottom edge; the rectangle spans x..x+w
		// and y..y+h.
		Paint paint = new Paint();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);

		if (shadowdirection == SHADOWDOWN) {

			paint.setShadowLayer(3, 0, 3, 0x66000000);
		} else if (shadowdirection == SHADOWUP) {

			paint.setShadowLayer(3, 0, -3, 0x66000000);
		}
		canvas.drawRect(x, y, x + w, y + h, paint);

	}

	/**
	 * Same procedure as drawGrid, used by the account routines.
	 */
	void drawGridAccount(List<Point> ps, Canvas canvas, int lwidth, double maxvalue, double minvalue, int defaultcolor, int upcolor, int downcolor,
			int whitebk, int starti, boolean lefttext, int position) {

		int i = 0;

		// transparent color: paintLine clears the pixels it covers
		int color = 0;
		float x = 0, y = 0, ex = 0, ey = 0;
		int numbway = 6;

		// At most 6 horizontal bands; fewer points than that give fewer bands.
		int spacevalue = ps.size() - 1 - position;
		if (spacevalue > numbway)
			spacevalue = numbway;

		x = gap_ytitle;

		int iway = 0;
		// The loop starts at index size-starti-position, so with starti 2 it marks the same
		// columns the draw loops end on, widening by the column width of each point type.
		for (i = ps.size() - starti - position; i >= 0; i--) {

			if (ps.get(i).type != VM.RATEDAY)
				x = x + barwidth_older;
			else
				x = x + barwidth;

			y = 0 + gap_top;
			ey = chart_height + gap_top;
			ex = x;

			if (!lefttext) {
				paintLine(canvas, lwidth, color, x, y, ex, ey, false, false);
			}

			iway++;
			// iway grows once per column, so bands 1..spacevalue-1 are all reached when the loop
			// runs at least spacevalue times; with spacevalue ≤ 1 no band or label is drawn.
			if (iway < spacevalue) {
				float x1 = gap_ytitle;
				float ex1 = x1 + chart_width;

				float y1 = iway * chart_height / spacevalue + gap_top;
				float ey1 = y1;

				if (!lefttext) {
					paintLine(canvas, lwidth, color, x1, y1, ex1, ey1, false, false);
				}

				float value = (float) (maxvalue - iway * (maxvalue-minvalue)/spacevalue);
				int fontcolor = defaultcolor;
				if(value>0)
					fontcolor = upcolor;
				else if(value<0)
					fontcolor = downcolor;
				if(lefttext == true)
					drawText(canvas, formatter.format(value), fontcolor, x1-gap_ytitle, y1);
			}

		}

	}

	
	
	
	/**
	 * Called twice per chart. The pass with lefttext false erases vertical column lines and
	 * horizontal band lines out of the white background, giving the grid. The pass with lefttext
	 * true only writes y labels at the left edge.
	 */
	void drawGrid(List<Point> ps, Canvas canvas, int lwidth, double maxvalue, double minvalue, int defaultcolor, int upcolor, int downcolor,
			int whitebk, int starti, boolean lefttext, int position) {

		int i = 0;

		// transparent color: paintLine clears the pixels it covers
		int color = 0;
		float x = 0, y = 0, ex = 0, ey = 0;
		int numbway = 6;

		// Band count is the number of drawn segments, capped at numbway (6).
		int spacevalue = ps.size() - 1 - position;
		if (spacevalue > numbway)
			spacevalue = numbway;

		x = gap_ytitle;

		int iway = 0;
		for (i = ps.size() - starti - position; i >= 0; i--) {

			if (ps.get(i).type != VM.RATEDAY)
				x = x + barwidth_older;
			else
				x = x + barwidth;

			y = 0 + gap_top;
			ey = chart_height + gap_top;
			ex = x;

			if (!lefttext) {
				paintLine(canvas, lwidth, color, x, y, ex, ey, false, false);
			}

			iway++;
			if (iway < spacevalue) {
				float x1 = gap_ytitle;
				float ex1 = x1 + chart_width;

				// Bands are evenly spaced: chart_height 302 with 6 bands puts band 1 at 302/6 + 6
				// ≈ 56.3.
				float y1 = iway * chart_height / spacevalue + gap_top;
				float ey1 = y1;

				if (!lefttext) {
					paintLine(canvas, lwidth, color, x1, y1, ex1, ey1, false, false);
				}

				// The label interpolates downward from max: max 600, min 0, 6 bands gives 500 at
				// band 1 and 100 at band 5. Positive labels take upcolor and negative ones
				// downcolor.
				float value = (float) (maxvalue - iway * (maxvalue-minvalue)/spacevalue);
				int fontcolor = defaultcolor;
				if(value>0)
					fontcolor = upcolor;
				else if(value<0)
					fontcolor = downcolor;
				if(lefttext == true)
					drawText(canvas, formatter.format(value), fontcolor, x1-gap_ytitle, y1);
			}

		}

	}

	
	
	/**
	 * Writes a value next to a line end, skipping points not strictly inside the plot's vertical
	 * span. updown is the last segment's screen-y change: ≥ 0 puts the text 20 below the point,
	 * negative puts it 10 above.
	 */
	void drawPointString(Canvas canvas, int color, double value, float pointx, float pointy, float updown) {

		if (!(pointy > 0 + gap_top && pointy < chart_height + gap_top))
			return;

		float x = 0, y = 0;

		y = updown >= 0 ? pointy + 20 : pointy - 10;

		// Larger magnitudes are shifted further left so the longer text stays centred near the
		// point.
		if (Math.abs(value) > 10000)
			x = pointx - 50;
		else if (Math.abs(value) > 1000)
			x = pointx - 40;
		else
			x = pointx - 30;

		// Text near an edge is pulled back by 30. Example: chart_height 302, pointy 300, updown 5
		// gives y 320; 350 > 308, so y becomes 290. When updown is 0 both corrections can apply.
		if ((y + 30) > (chart_height + gap_top) && updown >= 0)
			y = y - 30;
		if (y - 30 <= (0 + gap_top) && updown <= 0)
			y = y + 30;

		drawText(canvas, formatter.format(value), color, x, y);

	}

	/**
	 * Returns true only when prep exists and shares p's year (RATEYEAR) or year and month
	 * (RATEMONTH); other types give false. The title drawers use it to avoid repeating a year or
	 * month label.
	 */
	public boolean check(Point p, Point prep, int type) {
		boolean result = false;

		if (prep == null)
			return result;

		if (type == VM.RATEYEAR) {
			if (p.year == prep.year)
				result = true;
			else
				result = false;
		}
		if (type == VM.RATEMONTH) {
			if (p.year == prep.year && p.month == prep.month)
				result = true;
			else
				result = false;
		}
		return (result == true) ? true : false;
	}

	
	/**
	 * Sums the per-character widths, each rounded up, measured with a default Paint; null or empty
	 * input gives 0.
	 */
	public static int getTextWidth(String str) {  
	     
		Paint paint = new Paint();
	    int iRet = 0;  
	    if (str != null && str.length() > 0)  
	    {    
	        int len = str.length();  
	        float[] widths = new float[len];  
	        paint.getTextWidths(str, widths);  
	        for (int j = 0; j < len; j++) 
	        {  
	            iRet += (int)Math.ceil(widths[j]);  
	        }  
	    }
	    return iRet;  
	}  
	
	
	
	/**
	 * Text width scales linearly with size, so one measurement fixes the size. Example: text 120
	 * px wide at 48 with a target of 40 gives size 48*40/120 = 16.
	 */
	public static void setTextSizeForWidth(Paint paint, float desiredWidth,
            String text) {

        // Measure the text at a fixed test size, then scale the size to the desired width
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        float desiredTextSize = testTextSize * desiredWidth / bounds.width();
        paint.setTextSize(desiredTextSize);
}
	
	
	/**
	 * Width of the text's bounding box at the default Paint text size.
	 */
	public float getDrawTextWith(String text)
	{
		Paint paint = new Paint();
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		
		
		return bounds.width();
	}
	
	
	
	// Xtitle
		public void drawYMD(Point p, Point prep, Canvas canvas, float x, boolean first) {

			// Writes the x title for one column. After the rotate and translate a text point (u,
			// v) lands at screen (v, height-u): the column x becomes the screen x and the first
			// coordinate is the distance up from the view's bottom. The year is written only on
			// the first column or when it changes from prep. Month and date follow after room for
			// a four-digit year.
			int fontcolor = getResources().getColor(R.color.Gray_Font);
			float yearwidth = 0;
			String month = context.getResources().getString(VM.months[p.month]);
			String date = " " + p.date;
			float gap = 0;

			yearwidth = getTextWidth("8888");
			// Reserves the width of a four-digit year plus 4 pixels, so month text starts at the
			// same offset whether or not a year is written.
			yearwidth = yearwidth + 4 ;
		
			if (p.type == VM.RATEYEAR) {
				canvas.save();
				canvas.rotate(slope);
				canvas.translate(-this.getHeight(), 0);

				// When both start settings are 1, only the year is shown and the band offset
				// doubles to 40; when only the month setting is 1, the date is dropped.
				if (VM.ui_general_month_start == 1 && VM.ui_general_year_start == 1) {
					month = "";
					date = "";
					gap = gap_0Axias;
				} else if (VM.ui_general_month_start == 1) {
					date = "";
					gap = gap_0Axias;
				}

				if (month.equals("") && date.equals(""))
					gap = gap_0Axias * 2;

				if (!check(p, prep, VM.RATEYEAR) || first)
					 drawText(canvas, "" + p.year, fontcolor, gap , x);

				drawText(canvas, " " + month + date, fontcolor, gap + yearwidth, x);

				canvas.restore();
			} else if (p.type == VM.RATEMONTH) {

				canvas.save();
				canvas.rotate(slope);
				canvas.translate(-this.getHeight(), 0);

				if (VM.ui_general_month_start == 1) {
					date = "";
					gap = gap_0Axias;
				}

				if (!check(p, prep, VM.RATEYEAR) || first)
					 drawText(canvas, "" + p.year, fontcolor, gap, x);

				drawText(canvas, " " + month + date, fontcolor, gap + yearwidth,
						x);
				canvas.restore();
			} else if (p.type == VM.RATEDAY) {

				// Day columns write the year and month rotated only when they change. The day
				// number is drawn upright just below the plot, 10 pixels left of the column.
				canvas.save();
				canvas.rotate(slope);
				canvas.translate(-this.getHeight(), 0);
				if (!check(p, prep, VM.RATEYEAR) || first)
					 drawText(canvas, "" + p.year, fontcolor, 0, x);

				if (!check(p, prep, VM.RATEMONTH) || first)
					 drawText(canvas, " " + month, fontcolor, gap + yearwidth, x);
				canvas.restore();

				drawText(canvas, "" + p.date, fontcolor, x - 10, 0 + gap_0Axias + chart_height + gap_top);
			}
		}

		
	// Xtitle
		public void drawYMD1(Point p, Point prep, Canvas canvas, float x, boolean first) {

			// Variant of drawYMD that sizes each part to a fixed width. The year is fitted so
			// "9999" spans gap_y, the month so the first name in VM.months spans gap_m, and the
			// date so "29" spans gap_d. Uses the same rotated coordinates as drawYMD. It parses
			// p.date as an integer, so a single-digit day is shifted by gap_d/2.
			int fontcolor = getResources().getColor(R.color.Gray_Font);
			Paint paint = new Paint();
			paint.setColor(fontcolor);
			String month =  ""+context.getResources().getString(VM.months[p.month]);
			String date = ""+p.date;
			float gap = 0, startm, startd;
			
			startm = gap_y;
			startd = gap_xtitile;
			
			if(!date.equals("") && Integer.parseInt(date)<10)
			{	
				startd = gap_xtitile + gap_d/2;
			}
			
			
			
            String yw = "9999";
            String mw = ""+context.getResources().getString(VM.months[0]);
            String md = "29";
            
			
		 
			if (p.type == VM.RATEYEAR) {
				canvas.save();
				canvas.rotate(slope);
				canvas.translate(-this.getHeight(), 0);

				if (VM.ui_general_month_start == 1 && VM.ui_general_year_start == 1) {
					month = "";
					date = "";
				} else if (VM.ui_general_month_start == 1) {
					date = "";
				}

				// Hidden parts are replaced by moving the remaining text outward. Example with
				// gap_xtitile 68: year only starts at 68+20-40 = 48. Year and month start the year
				// at 18 and the month at 58, so the 40-wide year ends where the 30-wide month
				// begins.
				if (month.equals("") && date.equals(""))
					gap = gap_xtitile + gap_0Axias- gap_y;
				else if(!month.equals("") && date.equals(""))
				{
					gap = gap_xtitile + gap_0Axias - gap_y - gap_m;
					startm = gap_xtitile + gap_0Axias - gap_m;
				}
				else 
					gap = 0;

				if (!check(p, prep, VM.RATEYEAR) || first)
				{
					setTextSizeForWidth(paint, gap_y, yw);
					canvas.drawText(""+p.year, gap , x, paint);
				}

				setTextSizeForWidth(paint, gap_m, mw);
				canvas.drawText(month, startm , x, paint);
				
				setTextSizeForWidth(paint, gap_d, md);
				canvas.drawText(date, startd , x, paint);
				canvas.restore();
			} else if (p.type == VM.RATEMONTH) {

				canvas.save();
				canvas.rotate(slope);
				canvas.translate(-this.getHeight(), 0);

				if (VM.ui_general_month_start == 1) {
					date = "";
				}
				
				if(date.equals(""))
				{
					gap = gap_xtitile + gap_0Axias - gap_y - gap_m;
					startm = gap_xtitile + gap_0Axias - gap_m;
				}
			
				if (!check(p, prep, VM.RATEYEAR) || first)
				{
					setTextSizeForWidth(paint, gap_y, yw);
					canvas.drawText(""+p.year, gap, x, paint);
				}
                
				setTextSizeForWidth(paint, gap_m, mw);
				canvas.drawText(month, startm , x, paint);
				
				
				setTextSizeForWidth(paint, gap_d, md);
				canvas.drawText(date, startd , x, paint);
				canvas.restore();
			} else if (p.type == VM.RATEDAY) {

				canvas.save();
				canvas.rotate(slope);
				canvas.translate(-this.getHeight(), 0);
				if (!check(p, prep, VM.RATEYEAR) || first)
				{
					setTextSizeForWidth(paint, gap_y, yw);
					canvas.drawText(""+p.year, gap , x, paint);
				}
				if (!check(p, prep, VM.RATEMONTH) || first)
				{
                 
					setTextSizeForWidth(paint, gap_m, mw);
					canvas.drawText(month, startm , x, paint);
				}
					
				canvas.restore();
				drawText(canvas, "" + p.date, fontcolor, x - 10, 0 + gap_0Axias + chart_height + gap_top);
			}
		}

		/**
		 * Draws a statistic series: bars for points whose type is not VM.RATEDAY and connected
		 * line segments for day points. Then come the grid labels and the max and min texts.
		 * Requires position < ps.size(), since the start point is read at index count-1-position.
		 */
		void drawStatic(Canvas canvas, List<Point> ps,     double max, double min) {

			float x = 0;
			float y = 0, prey = 0;
			float ex = 0;
			float prex = 0;
	
			
			float ey = 0;
			
			int color = 0;
			int shadow = SHADOWNO;
			
			int count = 0;

			// The erase pass runs before any series drawing, so bars and lines paint over the grid
			// lines rather than under them.
			drawGrid(ps, canvas, linewidth / 2, max, min, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Green_Deep), getResources().getColor(R.color.Red_Deep), 1, 2, false, position);

			// positionzeroY
			if(positionzeroY>10)
		    {
		    	if(min<=0&&max>0)
		    		y = positionzeroY;
		    	else if(min>0&&max>0)
		    		y = 0+gap_top;
		    	else if(min<=0&&max<0)
		    		y = chart_height+gap_top;
		    }


			count = ps.size();
			firstday = 0;
			firstmonth = 0;
			
			Point p = ps.get(count - 1 - position);
			x = gap_ytitle + 1;
			
			
			// Start point
			ex = gap_ytitle + 1;
			// Maps a value to screen y from the top: max 300, min -100, chart_height 302, value
			// 100 gives (300-100)*302/400 + 6 = 157.
			ey = (float) ((max - p.value) * chart_height / maxdiff) + gap_top;
			if(maxdiff == 0)
				ey = chart_height/2 + gap_top;
			
			prex = ex;
			prey = ey;


			// Each step pairs a point with its left neighbour ppre (index i+1), so colours show
			// the change between them: rising green, falling red, equal colorParallel.
			for (int i = count - 2 - position; i >= 0; i--) {

				Point p1 = ps.get(i);
				Point ppre = ps.get(i + 1);
				x = prex;
				y = prey;
				// consider barwidth_older
				if (p1.type != VM.RATEDAY)
					ex = x + barwidth_older;
				else
					ex = ex + barwidth;
				
				ey = (float) ((max - p1.value) * chart_height / maxdiff) + gap_top;
				if(maxdiff == 0)
					ey = chart_height/2 + gap_top;

				shadow = SHADOWNO;
				
				
				int color1 = colorParallel;
				if (p1.value > ppre.value)
				{
					color = context.getResources().getColor(R.color.Green);
					color1 = context.getResources().getColor(R.color.Green_Deep);
				}
				else if (p1.value < ppre.value)
				{
					color = context.getResources().getColor(R.color.Red);
					color1 = context.getResources().getColor(R.color.Red_Deep);
				}
				else if (p1.value == ppre.value)
					color = colorParallel;

			 
				
				// Bar colour and shadow follow the sign of the value, not its change.
				int barcolor = colorParallel;
				if (p1.value > 0)
				{
					barcolor = context.getResources().getColor(R.color.Green);
					shadow = SHADOWUP;
				}
				else if (p1.value < 0)
				{
					barcolor = context.getResources().getColor(R.color.Red);
					shadow = SHADOWDOWN;
				}
			 
				
				
				// draw bars
				if(p1.type != VM.RATEDAY)
				{
					// Bars span from the value's y to the zero line, inset by linewidth/4 (1
					// pixel) so neighbouring bars keep a gap.
					drawRect(canvas, barcolor, x-1+linewidth/4, ey, barwidth_older-linewidth/4, positionzeroY-ey, shadow, true);
				}
				else
				{
					paintLine(canvas, paintlinewidth, color, x, y, ex, ey, true, true);
				}

				// Draw dash lines
				if(p1.type != VM.RATEDAY && i>0)
				{
					Point pnext = ps.get(i-1);
					if(pnext.type == VM.RATEDAY)
					{
						int color2 = colorParallel;
						if (p1.value > ppre.value)
							color2 = context.getResources().getColor(R.color.Green_Middle);
						else if (p1.value < ppre.value)
					    	color2 = context.getResources().getColor(R.color.Red);
						paintDashLine(canvas, linewidth / 4, color2, ex, ey, gap_ytitle + chart_width, ey);
					}
						
				}
	 
				prex = ex;
				prey = ey;

				// Only the first step passes first=true, forcing the year and month on the
				// leftmost title.
				if(i==count-2-position)
					drawYMD(p1, ppre, canvas, ex, true);
				else 
					drawYMD(p1, ppre, canvas, ex, false);
				
				//Draw point string
				if (i==0)
					drawPointString(canvas, color1, p1.value, ex, ey, ey - y);
			}
			
			// Draw y-axis labels
		 
			drawGrid(ps, canvas, linewidth / 2, max, min, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Green_Deep), getResources().getColor(R.color.Red_Deep), 1, 2, true, position);
			// Draw max min value
			if(max > 0)
				drawText(canvas, ""+formatter.format(max), context.getResources().getColor(R.color.Green_Deep), 0, 0+gap_0Axias);    
			else if(max<0)
				drawText(canvas, ""+formatter.format(max), context.getResources().getColor(R.color.Red_Deep), 0, 0+gap_0Axias); 
			else
				drawText(canvas, ""+formatter.format(max), context.getResources().getColor(R.color.Gray_Font), 0, 0+gap_0Axias);
			// Max goes at the top left and min at the bottom left, coloured by sign.
			if(min >0)
				drawText(canvas, ""+formatter.format(min), context.getResources().getColor(R.color.Green_Deep), 0, 0+gap_top+chart_height); 
			else if(min <0)
				drawText(canvas, ""+formatter.format(min), context.getResources().getColor(R.color.Red_Deep), 0, 0+gap_top+chart_height); 
			else
				drawText(canvas, ""+formatter.format(min), context.getResources().getColor(R.color.Gray_Font), 0, 0+gap_top+chart_height); 
		}

		
		
		/**
		 * Same as drawStatic except every point, day or not, is joined by line segments and no
		 * bars are drawn.
		 */
		void drawMonthStatic(Canvas canvas, List<Point> ps,     double max, double min) {

			float x = 0;
			float y = 0, prey = 0;
			float ex = 0;
			float prex = 0;
			float ey = 0;
			int color = 0;
			
			
			int count = 0;
 

			drawGrid(ps, canvas, linewidth / 2, max, min, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Green_Deep), getResources().getColor(R.color.Red_Deep), 1, 2, false, position);

			// positionzeroY
			if(positionzeroY>10)
		    {
		    	if(min<=0&&max>0)
		    		y = positionzeroY;
		    	else if(min>0&&max>0)
		    		y = 0+gap_top;
		    	else if(min<=0&&max<0)
		    		y = chart_height+gap_top;
		    }


			count = ps.size();
			firstday = 0;
			firstmonth = 0;

			
			Point p = ps.get(count - 1 - position);
			x = gap_ytitle + 1;
			
			// positionzeroY
			if ((max > 0 && min > 0) || (max < 0 && min < 0))
				y = (float) ((max - p.value) * chart_height / maxdiff) + gap_top;
			else
				y = positionzeroY;
			
			
			// Start point
			ex = gap_ytitle + 1;
			ey = (float) ((max - p.value) * chart_height / maxdiff) + gap_top;
			if(maxdiff == 0)
				ey = chart_height/2 + gap_top;
			
			prex = ex;
			prey = ey;


			for (int i = count - 2 - position; i >= 0; i--) {

				Point p1 = ps.get(i);
				Point ppre = ps.get(i + 1);
				x = prex;
				y = prey;
				// consider barwidth_older
				if (p1.type != VM.RATEDAY)
					ex = x + barwidth_older;
				else
					ex = ex + barwidth;
				
				ey = (float) ((max - p1.value) * chart_height / maxdiff) + gap_top;
				if(maxdiff == 0)
					ey = chart_height/2 + gap_top;

			 
				
				
				int color1 = colorParallel;
				if (p1.value > ppre.value)
				{
					color = context.getResources().getColor(R.color.Green);
					color1 = context.getResources().getColor(R.color.Green_Deep);
				}
				else if (p1.value < ppre.value)
				{
					color = context.getResources().getColor(R.color.Red);
					color1 = context.getResources().getColor(R.color.Red_Deep);
				}
				else if (p1.value == ppre.value)
					color = colorParallel;

				paintLine(canvas, paintlinewidth, color, x, y, ex, ey, true, true);

				// Draw dash lines
				if(p1.type != VM.RATEDAY && i>0)
				{
					Point pnext = ps.get(i-1);
					if(pnext.type == VM.RATEDAY)
					{
						int color2 = colorParallel;
						if (p1.value > ppre.value)
							color2 = context.getResources().getColor(R.color.Green_Middle);
						else if (p1.value < ppre.value)
					    	color2 = context.getResources().getColor(R.color.Red);
						paintDashLine(canvas, linewidth / 4, color2, ex, ey, gap_ytitle + chart_width, ey);
					}
						
				}
	 
				prex = ex;
				prey = ey;

				if(i==count-2-position)
					drawYMD(p1, ppre, canvas, ex, true);
				else 
					drawYMD(p1, ppre, canvas, ex, false);
				
				//Draw point string
				if (i==0)
					drawPointString(canvas, color1, p1.value, ex, ey, ey - y);
			}
			
			// Draw y-axis labels
		 
			drawGrid(ps, canvas, linewidth / 2, max, min, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Green_Deep), getResources().getColor(R.color.Red_Deep), 1, 2, true, position);
			// Draw max min value
			if(max > 0)
				drawText(canvas, ""+formatter.format(max), context.getResources().getColor(R.color.Green_Deep), 0, 0+gap_0Axias);    
			else if(max<0)
				drawText(canvas, ""+formatter.format(max), context.getResources().getColor(R.color.Red_Deep), 0, 0+gap_0Axias); 
			else
				drawText(canvas, ""+formatter.format(max), context.getResources().getColor(R.color.Gray_Font), 0, 0+gap_0Axias);
			if(min >0)
				drawText(canvas, ""+formatter.format(min), context.getResources().getColor(R.color.Green_Deep), 0, 0+gap_top+chart_height); 
			else if(min <0)
				drawText(canvas, ""+formatter.format(min), context.getResources().getColor(R.color.Red_Deep), 0, 0+gap_top+chart_height); 
			else
				drawText(canvas, ""+formatter.format(min), context.getResources().getColor(R.color.Gray_Font), 0, 0+gap_top+chart_height); 
		}

		
		/**
		 * Balance chart for selectedAccount, drawn like drawBalance but from the account's own
		 * points and extremes. The offset comes from the position field set by the setup call; the
		 * postion parameter is not read.
		 */
		void drawAccountBalance(Canvas canvas, int postion) {
			float x = 0;
			float y = 0, prey = 0;
			float ex = 0;
			float prex = 0;
	
			
			float ey = 0;
			
			int color = 0;
			
			int count = 0;

			drawGridAccount(selectedAccount.points, canvas, linewidth / 2, selectedAccount.max_balance, selectedAccount.min_balance, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Green_Deep), getResources().getColor(R.color.Red_Deep), 1, 2, false, position);

			// positionzeroY
			if(positionzeroY>10)
		    {
		    	if(selectedAccount.min_balance<=0&&selectedAccount.max_balance>0)
		    		y = positionzeroY;
		    	else if(selectedAccount.min_balance>0&&selectedAccount.max_balance>0)
		    		y = 0+gap_top;
		    	else if(selectedAccount.min_balance<=0&&selectedAccount.max_balance<0)
		    		y = chart_height+gap_top;
		    }


			count = selectedAccount.points.size();
			firstday = 0;
			firstmonth = 0;
			
			Point p = selectedAccount.points.get(count - 1 - position);
			x = gap_ytitle + 1;
			// positionzeroY
			if ((selectedAccount.max_balance > 0 && selectedAccount.min_balance > 0) || (selectedAccount.max_balance < 0 && selectedAccount.min_balance < 0))
				y = (float) ((selectedAccount.max_balance - p.value) * chart_height / maxdiff) + gap_top;
			else
				y = positionzeroY;
			
			
			// Start point
			ex = gap_ytitle + 1;
			ey = (float) ((selectedAccount.max_balance - p.value) * chart_height / maxdiff) + gap_top;
			if(maxdiff == 0)
				ey = chart_height/2 + gap_top;
			
			prex = ex;
			prey = ey;


			for (int i = count - 2 - position; i >= 0; i--) {

				Point p1 = selectedAccount.points.get(i);
				Point ppre = selectedAccount.points.get(i + 1);
				x = prex;
				y = prey;
				// consider barwidth_older
				if (p1.type != VM.RATEDAY)
					ex = x + barwidth_older;
				else
					ex = ex + barwidth;
				
				ey = (float) ((selectedAccount.max_balance - p1.value) * chart_height / maxdiff) + gap_top;
				if(maxdiff == 0)
					ey = chart_height/2 + gap_top;

				
				int color1 = colorParallel;
				if (p1.value > ppre.value)
				{
					color = context.getResources().getColor(R.color.Green);
					color1 = context.getResources().getColor(R.color.Green_Deep);
				}
				else if (p1.value < ppre.value)
				{
					color = context.getResources().getColor(R.color.Red);
					color1 = context.getResources().getColor(R.color.Red_Deep);
				}
				else if (p1.value == ppre.value)
					color = colorParallel;

				paintLine(canvas, paintlinewidth, color, x, y, ex, ey, true, true);
				

				// Draw dash lines
				if(p1.type != VM.RATEDAY && i>0)
				{
					Point pnext = selectedAccount.points.get(i-1);
					if(pnext.type == VM.RATEDAY)
					{
						int color2 = colorParallel;
						if (p1.value > ppre.value)
							color2 = context.getResources().getColor(R.color.Green_Middle);
						else if (p1.value < ppre.value)
					    	color2 = context.getResources().getColor(R.color.Red);
						paintDashLine(canvas, linewidth / 4, color2, ex, ey, gap_ytitle + chart_width, ey);
					}
						
				}
	 
				prex = ex;
				prey = ey;

				if(i==count-2-position)
					drawYMD(p1, ppre, canvas, ex, true);
				else 
					drawYMD(p1, ppre, canvas, ex, false);
				
				//Draw point string
				if (i==0)
					drawPointString(canvas, color1, p1.value, ex, ey, ey - y);
			}
			
			// Draw y-axis labels
		 
			drawGridAccount(selectedAccount.points, canvas, linewidth / 2, selectedAccount.max_balance, selectedAccount.min_balance, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Green_Deep), getResources().getColor(R.color.Red_Deep), 1, 2, true, position);
			// Draw max min value
			if(selectedAccount.max_balance > 0)
				drawText(canvas, ""+formatter.format(selectedAccount.max_balance), context.getResources().getColor(R.color.Green_Deep), 0, 0+gap_0Axias);    
			else if(selectedAccount.max_balance<0)
				drawText(canvas, ""+formatter.format(selectedAccount.max_balance), context.getResources().getColor(R.color.Red_Deep), 0, 0+gap_0Axias); 
			else
				drawText(canvas, ""+formatter.format(selectedAccount.max_balance), context.getResources().getColor(R.color.Gray_Font), 0, 0+gap_0Axias);
			// A non-zero min label is lifted 20 pixels above the plot bottom so it clears the x
			// titles; a zero min keeps the lower spot.
			if(selectedAccount.min_balance >0)
				drawText(canvas, ""+formatter.format(selectedAccount.min_balance), context.getResources().getColor(R.color.Green_Deep), 0, 0+gap_0Axias+chart_height - 20); 
			else if(selectedAccount.min_balance <0)
				drawText(canvas, ""+formatter.format(selectedAccount.min_balance), context.getResources().getColor(R.color.Red_Deep), 0, 0+gap_0Axias+chart_height - 20); 
			else
				drawText(canvas, ""+formatter.format(selectedAccount.min_balance), context.getResources().getColor(R.color.Gray_Font), 0, 0+gap_0Axias+chart_height); 
		}

		
		void drawAccountRate(Canvas canvas, int position) {
			float x = 0;
			float y1 = 0, y2 = 0, prey1 = 0, prey2 = 0;
			float ex = 0;
			float prex = 0;
	
			
			float ey = 0;
			
			double valueavg_in = 0, valueavg_out = 0;
			
			int count = 0;

			drawGridAccount(selectedAccount.points, canvas, linewidth / 2, selectedAccount.max_avg_ratevalue, selectedAccount.min_avg_ratevalue, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Green_Deep), getResources().getColor(R.color.Red_Deep), 1, 2, false, position);

			// positionzeroY
			if(positionzeroY>10)
		    {
		    	if(selectedAccount.min_avg_ratevalue<=0&&selectedAccount.max_avg_ratevalue>0)
		    	{
		    		y1 = positionzeroY;
		    		y2 = positionzeroY;
		    	}
		    	else if(selectedAccount.min_avg_ratevalue>0&&selectedAccount.max_avg_ratevalue>0)
		    	{
		    		y1 = 0+gap_top;
		    		y2 = 0+gap_top;
		    	}
		    	else if(selectedAccount.min_avg_ratevalue<=0&&selectedAccount.max_avg_ratevalue<0)
		    	{
		    		y1 = chart_height+gap_top;
		    		y2 = chart_height+gap_top;
		    	}
		    }


			count = selectedAccount.points.size();
			firstday = 0;
			firstmonth = 0;
			
			Point p = selectedAccount.points.get(count - 1 - position);
			x = gap_ytitle + 1;
			// Both series start their first segment from the zero line.
			y1 = positionzeroY;
			y2 = positionzeroY;
			
			
			// Start points
			ex = gap_ytitle + 1;
			valueavg_in = p.avg_income;
			ey = positionzeroY - (float) (chart_height * valueavg_in / maxdiff);
			int color1in = context.getResources().getColor(R.color.Green);
			int color2in = context.getResources().getColor(R.color.Green_Deep);
			
			prey1 = ey - 0;
			valueavg_out = Math.abs(p.avg_outcome);
			ey = positionzeroY - (float) (chart_height * valueavg_out / maxdiff);
			int color1out = context.getResources().getColor(R.color.Red);
			int color2out = context.getResources().getColor(R.color.Red_Deep);
			prey2 = ey - 0;
			
			
			
			prex = ex;


			for (int i = count - 2 - position; i >= 0; i--) {

				Point p1 = selectedAccount.points.get(i);
				Point ppre = selectedAccount.points.get(i + 1);
				x = prex;
				y1 = prey1;
				y2 = prey2;
				// consider barwidth_older
				if (p1.type != VM.RATEDAY)
					ex = x + barwidth_older;
				else
					ex = ex + barwidth;
				
				

				valueavg_in = p1.avg_income;
				float eyin = positionzeroY - (float) (chart_height * valueavg_in / maxdiff);
				color1in = context.getResources().getColor(R.color.Green);
				color2in = context.getResources().getColor(R.color.Green_Deep);
				
				
				valueavg_out = Math.abs(p1.avg_outcome);
				float eyout = positionzeroY - (float) (chart_height * valueavg_out / maxdiff);
				color1out = context.getResources().getColor(R.color.Red);
				color2out = context.getResources().getColor(R.color.Red_Deep);
				
				if(p1.type != VM.RATEDAY)
				{
				
					// Overlapping bars draw the taller one first so the shorter stays visible on
					// top; equal heights collapse into one gray bar.
					if(valueavg_out < valueavg_in)
					{
						drawRect(canvas, color1in, x-1+linewidth/4, eyin, barwidth_older-linewidth/4, positionzeroY-eyin, SHADOWUP, true);
						drawRect(canvas, color1out, x-1+linewidth/4, eyout, barwidth_older-linewidth/4, positionzeroY-eyout, SHADOWUP, true);
					}
					else if(valueavg_out> valueavg_in)
					{
						drawRect(canvas, color1out, x-1+linewidth/4, eyout, barwidth_older-linewidth/4, positionzeroY-eyout, SHADOWUP, true);
						drawRect(canvas, color1in, x-1+linewidth/4, eyin, barwidth_older-linewidth/4, positionzeroY-eyin, SHADOWUP, true);
					}
					else
						drawRect(canvas, Color.GRAY, x-1+linewidth/4, eyout, barwidth_older-linewidth/4, positionzeroY-eyout, SHADOWUP, true);

					// Draw dash lines
					if(i>0)
					{
						Point pnext = selectedAccount.points.get(i-1);
						if(pnext.type == VM.RATEDAY)
						{
							int colorinmiddle = context.getResources().getColor(R.color.Green_Middle);
							paintDashLine(canvas, linewidth / 4, colorinmiddle, ex, eyin, gap_ytitle + chart_width, eyin);
							paintDashLine(canvas, linewidth / 4, color1out, ex, eyout, gap_ytitle + chart_width, eyout);
						}
					}
						
				}
				else
				{
					// Lines follow the same rule: the series with the smaller value is drawn last
					// so it lies on top.
					if(valueavg_out < valueavg_in)
					{
						paintLine(canvas, paintlinewidth, color1in, x, y1, ex, eyin, true, true);
						paintLine(canvas, paintlinewidth, color1out, x, y2, ex, eyout, true, true);
					}
					else if(valueavg_out> valueavg_in)
					{
						paintLine(canvas, paintlinewidth, color1out, x, y2, ex, eyout, true, true);
						paintLine(canvas, paintlinewidth, color1in, x, y1, ex, eyin, true, true);
					}
					else
					{
						paintLine(canvas, paintlinewidth, color1out, x, y2, ex, eyout, true, true);
						paintLine(canvas, paintlinewidth, color1in, x, y1, ex, eyin, true, true);

					}
					
				}

				
				if(i==0)
				{
					// Only the rightmost point gets value texts, one per series.
					drawPointString(canvas, color2in, valueavg_in, ex, eyin, eyin - y1);
					drawPointString(canvas, color2out, valueavg_out, ex, eyout, eyout - y2);
				}
				
				
				prey1 = eyin;
				prey2 = eyout;

				prex = ex;

				 

				if(i==count-2-position)
					drawYMD(p1, ppre, canvas, ex, true);
				else 
					drawYMD(p1, ppre, canvas, ex, false);
				
			 
			}

			// Draw y-axis labels
			drawGridAccount(selectedAccount.points, canvas, linewidth / 2, selectedAccount.max_avg_ratevalue, selectedAccount.min_avg_ratevalue, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Green_Deep), getResources().getColor(R.color.Red_Deep), 1, 2, true, position);
			// Draw max min value
			drawText(canvas, ""+formatter.format(selectedAccount.max_avg_ratevalue), getResources().getColor(R.color.Gray_Font), 0, 0+gap_0Axias+gap_top); 
			 
			drawText(canvas, ""+formatter.format(selectedAccount.min_avg_ratevalue), context.getResources().getColor(R.color.Gray_Font), 0, 0+gap_top+chart_height); 
		}

		
		
		/**
		 * Balance chart for VM.points scaled by chartInfo, drawn as connected segments with dashed
		 * carries where a non-day point meets a day point. Requires position < VM.points.size().
		 * Grid lines use the full linewidth.
		 */
		void drawBalance(Canvas canvas, int postion) {
			float x = 0;
			float y = 0, prey = 0;
			float ex = 0;
			float prex = 0;
	
			
			float ey = 0;
			
			int color = 0;
			
			int count = 0;

			drawGrid(VM.points, canvas, linewidth, chartInfo.max_balance, chartInfo.min_balance, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Green_Deep), getResources().getColor(R.color.Red_Deep), 1, 2, false, position);

			// positionzeroY
			if(positionzeroY>10)
		    {
		    	if(chartInfo.min_balance<=0&&chartInfo.max_balance>0)
		    		y = positionzeroY;
		    	else if(chartInfo.min_balance>0&&chartInfo.max_balance>0)
		    		y = 0+gap_top;
		    	else if(chartInfo.min_balance<=0&&chartInfo.max_balance<0)
		    		y = chart_height+gap_top;
		    }


			count = VM.points.size();
			firstday = 0;
			firstmonth = 0;
			
			Point p = VM.points.get(count - 1 - position);
			x = gap_ytitle + 1;
			// positionzeroY
			if ((chartInfo.max_balance > 0 && chartInfo.min_balance > 0) || (chartInfo.max_balance < 0 && chartInfo.min_balance < 0))
				y = (float) ((chartInfo.max_balance - p.value) * chart_height / maxdiff) + gap_top;
			else
				y = positionzeroY;
			
			
			// Start point
			ex = gap_ytitle + 1;
			// A flat series (maxdiff 0) is drawn at mid-height to avoid dividing by zero.
			ey = (float) ((chartInfo.max_balance - p.value) * chart_height / maxdiff) + gap_top;
			if(maxdiff == 0)
				ey = chart_height/2 + gap_top;
			
			prex = ex;
			prey = ey;


			for (int i = count - 2 - position; i >= 0; i--) {

				Point p1 = VM.points.get(i);
				Point ppre = VM.points.get(i + 1);
				x = prex;
				y = prey;
				// consider barwidth_older
				if (p1.type != VM.RATEDAY)
					ex = x + barwidth_older;
				else
					ex = ex + barwidth;
				
				ey = (float) ((chartInfo.max_balance - p1.value) * chart_height / maxdiff) + gap_top;
				if(maxdiff == 0)
					ey = chart_height/2 + gap_top;

				
				int color1 = colorParallel;
				if (p1.value > ppre.value)
				{
					color = context.getResources().getColor(R.color.Green);
					color1 = context.getResources().getColor(R.color.Green_Deep);
				}
				else if (p1.value < ppre.value)
				{
					color = context.getResources().getColor(R.color.Red);
					color1 = context.getResources().getColor(R.color.Red_Deep);
				}
				else if (p1.value == ppre.value)
					color = colorParallel;

				paintLine(canvas, paintlinewidth, color, x, y, ex, ey, true, true);
				

				// Draw dash lines
				if(p1.type != VM.RATEDAY && i>0)
				{
					Point pnext = VM.points.get(i-1);
					if(pnext.type == VM.RATEDAY)
					{
						int color2 = colorParallel;
						if (p1.value > ppre.value)
							color2 = context.getResources().getColor(R.color.Green_Middle);
						else if (p1.value < ppre.value)
					    	color2 = context.getResources().getColor(R.color.Red);
						paintDashLine(canvas, linewidth / 4, color2, ex, ey, gap_ytitle + chart_width, ey);
					}
						
				}
	 
				prex = ex;
				prey = ey;

				if(i==count-2-position)
					drawYMD(p1, ppre, canvas, ex, true);
				else 
					drawYMD(p1, ppre, canvas, ex, false);
				
				//Draw point string
				if (i==0)
					drawPointString(canvas, color1, p1.value, ex, ey, ey - y);
			}
			
			// Draw y-axis labels
		 
			drawGrid(VM.points, canvas, linewidth, chartInfo.max_balance, chartInfo.min_balance, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Green_Deep), getResources().getColor(R.color.Red_Deep), 1, 2, true, position);
			// Draw max min value
			if(chartInfo.max_balance > 0)
				drawText(canvas, ""+formatter.format(chartInfo.max_balance), context.getResources().getColor(R.color.Green_Deep), 0, 0+gap_0Axias);    
			else if(chartInfo.max_balance<0)
				drawText(canvas, ""+formatter.format(chartInfo.max_balance), context.getResources().getColor(R.color.Red_Deep), 0, 0+gap_0Axias); 
			else
				drawText(canvas, ""+formatter.format(chartInfo.max_balance), context.getResources().getColor(R.color.Gray_Font), 0, 0+gap_0Axias);
			if(chartInfo.min_balance >0)
				drawText(canvas, ""+formatter.format(chartInfo.min_balance), context.getResources().getColor(R.color.Green_Deep), 0, 0+gap_0Axias+chart_height - 20); 
			else if(chartInfo.min_balance <0)
				drawText(canvas, ""+formatter.format(chartInfo.min_balance), context.getResources().getColor(R.color.Red_Deep), 0, 0+gap_0Axias+chart_height - 20); 
			else
				drawText(canvas, ""+formatter.format(chartInfo.min_balance), context.getResources().getColor(R.color.Gray_Font), 0, 0+gap_0Axias+chart_height); 
		}

		
		/**
		 * Average income and outcome chart for VM.points. It uses the same bar and line ordering
		 * as drawAccountRate but scales by chartInfo and writes every grid label in gray.
		 */
		void drawRate(Canvas canvas, int position) {
			float x = 0;
			float y1 = 0, y2 = 0, prey1 = 0, prey2 = 0;
			float ex = 0;
			float prex = 0;
	
			
			float ey = 0;
			
			double valueavg_in = 0, valueavg_out = 0;
			
			int count = 0;

			drawGrid(VM.points, canvas, linewidth, chartInfo.max_avg_ratevalue, chartInfo.min_avg_ratevalue, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Gray_Font), getResources().getColor(R.color.Gray_Font), 1, 2, false, position);

			// positionzeroY
			if(positionzeroY>10)
		    {
		    	if(chartInfo.min_avg_ratevalue<=0&&chartInfo.max_avg_ratevalue>0)
		    	{
		    		y1 = positionzeroY;
		    		y2 = positionzeroY;
		    	}
		    	else if(chartInfo.min_avg_ratevalue>0&&chartInfo.max_avg_ratevalue>0)
		    	{
		    		y1 = 0+gap_top;
		    		y2 = 0+gap_top;
		    	}
		    	else if(chartInfo.min_avg_ratevalue<=0&&chartInfo.max_avg_ratevalue<0)
		    	{
		    		y1 = chart_height+gap_top;
		    		y2 = chart_height+gap_top;
		    	}
		    }


			count = VM.points.size();
			firstday = 0;
			firstmonth = 0;
			
			Point p = VM.points.get(count - 1 - position);
			x = gap_ytitle + 1;
			y1 = positionzeroY;
			y2 = positionzeroY;
			
			
			// Start points
			ex = gap_ytitle + 1;
			valueavg_in = p.avg_income;
			ey = positionzeroY - (float) (chart_height * valueavg_in / maxdiff);
			int color1in = context.getResources().getColor(R.color.Green);
			int color2in = context.getResources().getColor(R.color.Green_Deep);
			
			prey1 = ey - 0;
			valueavg_out = Math.abs(p.avg_outcome);
			ey = positionzeroY - (float) (chart_height * valueavg_out / maxdiff);
			int color1out = context.getResources().getColor(R.color.Red);
			int color2out = context.getResources().getColor(R.color.Red_Deep);
			prey2 = ey - 0;
			
			
			
			prex = ex;


			for (int i = count - 2 - position; i >= 0; i--) {

				Point p1 = VM.points.get(i);
				Point ppre = VM.points.get(i + 1);
				x = prex;
				y1 = prey1;
				y2 = prey2;
				// consider barwidth_older
				if (p1.type != VM.RATEDAY)
					ex = x + barwidth_older;
				else
					ex = ex + barwidth;
				
				

				valueavg_in = p1.avg_income;
				float eyin = positionzeroY - (float) (chart_height * valueavg_in / maxdiff);
				color1in = context.getResources().getColor(R.color.Green);
				color2in = context.getResources().getColor(R.color.Green_Deep);
				
				
				valueavg_out = Math.abs(p1.avg_outcome);
				float eyout = positionzeroY - (float) (chart_height * valueavg_out / maxdiff);
				color1out = context.getResources().getColor(R.color.Red);
				color2out = context.getResources().getColor(R.color.Red_Deep);
				
				if(p1.type != VM.RATEDAY)
				{
				
					if(valueavg_out < valueavg_in)
					{
						// Bars are offset by linewidth/4 (1 pixel) from the column's left edge and
						// narrowed by the same amount.
						drawRect(canvas, color1in, x-1+linewidth/4, eyin, barwidth_older-linewidth/4, positionzeroY-eyin, SHADOWUP, true);
						drawRect(canvas, color1out, x-1+linewidth/4, eyout, barwidth_older-linewidth/4, positionzeroY-eyout, SHADOWUP, true);
					}
					else if(valueavg_out> valueavg_in)
					{
						drawRect(canvas, color1out, x-1+linewidth/4, eyout, barwidth_older-linewidth/4, positionzeroY-eyout, SHADOWUP, true);
						drawRect(canvas, color1in, x-1+linewidth/4, eyin, barwidth_older-linewidth/4, positionzeroY-eyin, SHADOWUP, true);
					}
					else
						drawRect(canvas, Color.GRAY, x-1+linewidth/4, eyout, barwidth_older-linewidth/4, positionzeroY-eyout, SHADOWUP, true);

					// Draw dash lines
					if(i>0)
					{
						Point pnext = VM.points.get(i-1);
						if(pnext.type == VM.RATEDAY)
						{
							int colorinmiddle = context.getResources().getColor(R.color.Green_Middle);
							// The income carry line uses Green_Middle and the outcome line uses
							// the outcome's own Red.
							paintDashLine(canvas, linewidth / 4, colorinmiddle, ex, eyin, gap_ytitle + chart_width, eyin);
							paintDashLine(canvas, linewidth / 4, color1out, ex, eyout, gap_ytitle + chart_width, eyout);
						}
					}
						
				}
				else
				{
					if(valueavg_out < valueavg_in)
					{
						paintLine(canvas, paintlinewidth, color1in, x, y1, ex, eyin, true, true);
						paintLine(canvas, paintlinewidth, color1out, x, y2, ex, eyout, true, true);
					}
					else if(valueavg_out> valueavg_in)
					{
						paintLine(canvas, paintlinewidth, color1out, x, y2, ex, eyout, true, true);
						paintLine(canvas, paintlinewidth, color1in, x, y1, ex, eyin, true, true);
					}
					else
					{
						paintLine(canvas, paintlinewidth, color1out, x, y2, ex, eyout, true, true);
						paintLine(canvas, paintlinewidth, color1in, x, y1, ex, eyin, true, true);

					}
					
				}

				
				if(i==0)
				{
					drawPointString(canvas, color2in, valueavg_in, ex, eyin, eyin - y1);
					drawPointString(canvas, color2out, valueavg_out, ex, eyout, eyout - y2);
				}
				
				
				prey1 = eyin;
				prey2 = eyout;

				prex = ex;

				 

				if(i==count-2-position)
					drawYMD(p1, ppre, canvas, ex, true);
				else 
					drawYMD(p1, ppre, canvas, ex, false);
				
			 
			}

			// Draw y-axis labels
			drawGrid(VM.points, canvas, linewidth, chartInfo.max_avg_ratevalue, chartInfo.min_avg_ratevalue, getResources().getColor(R.color.Gray_Font),
					getResources().getColor(R.color.Gray_Font), getResources().getColor(R.color.Gray_Font), 1, 2, true, position);
			// Draw max min value
			drawText(canvas, ""+formatter.format(chartInfo.max_avg_ratevalue), getResources().getColor(R.color.Gray_Font), 0, 0+gap_0Axias+gap_top); 
			 
			drawText(canvas, ""+formatter.format(chartInfo.min_avg_ratevalue), context.getResources().getColor(R.color.Gray_Font), 0, 0+gap_top+chart_height); 
		}

	@Override 
	protected void onDraw(Canvas canvas) {
		// The View background is drawn before the plot's white area.
		super.onDraw(canvas);

 

		if (startdraw) {
			int chartbkcolor = getResources().getColor(R.color.Chart_Bk);
			
			// White plot rectangle with a downward shadow; the grid's erase pass cuts the grid
			// lines out of it.
			drawRect(canvas, Color.WHITE,
					gap_ytitle , 0+gap_top, chart_width, chart_height,
					SHADOWDOWN, false);
			
			// Both balance states share one routine; a state with no branch here gets only the
			// white plot area.
			if (chartstate == VM.BALANCE || chartstate == VM.BALANCENOGOALS) {
				drawBalance(canvas, position);
			} else if (chartstate == VM.RATE) {
			drawRate(canvas, position);
			} 
			else if (chartstate == VM.STATIC) {
				drawStatic(canvas, selectedStatic.points, selectedStatic.max_ratevalue, selectedStatic.min_ratevalue);
			}
			else if (chartstate == VM.MONTHSTATIC) {
				drawMonthStatic(canvas, selectedStatic.monthpoints, selectedStatic.max_ratevalue, selectedStatic.min_ratevalue);
			}
			
			else if (chartstate == VM.ACCOUNTBALANCE) {
				// Account states use the offset stored on selectedAccount rather than the field
				// set during setup.
				drawAccountBalance(canvas, selectedAccount.chartposition);
			}
		
			else if (chartstate == VM.ACCOUNTRATE) {
				drawAccountRate(canvas, selectedAccount.chartposition);
			}
			
		}

	}


}
