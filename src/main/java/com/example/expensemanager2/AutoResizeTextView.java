package com.example.expensemanager2;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size, from the size given in XML down to 8sp, until
 * the text fits its width.
 */
public class AutoResizeTextView extends TextView {
	float maxTextSize = 0;
	float minTextSize = 0;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
		minTextSize = 8 * getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) fit(w);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fit(getWidth());
	}

	void fit(int width) {
		// The constructor of TextView sets the text before maxTextSize is known.
		int avail = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (maxTextSize == 0 || avail <= 0) return;
		TextPaint p = new TextPaint(getPaint());
		String s = getText().toString();
		float size = maxTextSize;
		p.setTextSize(size);
		while (size > minTextSize && p.measureText(s) > avail) {
			size = Math.max(minTextSize, size - 1);
			p.setTextSize(size);
		}
		if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
