/*
 * Draws a filled, anti-aliased circle whose colour comes from one of two colour resources, swapped
 * each time the selected state is set.
 */
package com.cyladex.wallpaperhd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyladex.wallpaperhd.R;

/**
 * A round dot that is bright when selected and dim otherwise.
 */
public class ColorDot extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.dot_normal));
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		paint.setColor(getResources().getColor(
				selected ? R.color.dot_selected : R.color.dot_normal));
		// invalidate makes onDraw run again with the new paint colour.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side, so a 40x30 view gets a 15-pixel circle centred at
		// (20, 15).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
