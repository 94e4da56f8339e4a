/*
 * Draws a bitmap fitted inside the view; setBitmap stores it and requests a redraw, and each
 * onDraw recomputes the scale and centred position.
 */
package com.example.expensemanager2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The full-screen picture of WidgetPictureViewer: the bitmap scaled to fit, centred, its
 * proportions kept. No bitmap draws nothing.
 */
public class MyImageView1 extends View {

	Bitmap bitmap;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public MyImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap, Activity activity) {
		this.bitmap = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Zero sides would otherwise divide by zero in the scale below.
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
			return;
		// The smaller ratio keeps the whole bitmap visible; e.g. view 1080x1920, bitmap 2000x1000
		// gives min(0.54, 1.92)=0.54, so 1080x540 drawn at top 690.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		float left = (getWidth() - w) / 2;
		float top = (getHeight() - h) / 2;
		// A null source rectangle draws the entire bitmap into the destination.
		canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
	}
}
