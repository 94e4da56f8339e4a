// Stand-in for the AFreeChart charting library (not served by any registry here): a top-to-bottom blend of two ARGB colours.
package org.afree.graphics;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class GradientColor implements PaintType {
	private final int color1;
	private final int color2;

	public GradientColor(int color1, int color2) {
		this.color1 = color1;
		this.color2 = color2;
	}

	public void applyTo(Paint paint, RectF area) {
		paint.setColor(color1);
		paint.setShader(new LinearGradient(area.left, area.top, area.left, area.bottom,
				color1, color2, Shader.TileMode.CLAMP));
	}
}
