/*
 * A custom View that draws the whole ring on each onDraw from max and progress. setProgress stores
 * the value and posts an invalidate, so the next draw shows it.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a grey ring with a blue arc from the top, clockwise, for progress out of max.
 * setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
	private int max = 100;
	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is 6 dp, and the oval is inset by half of it so the ring's outer edge stays
		// inside the view.
		float stroke = getResources().getDisplayMetrics().density * 6;
		float half = stroke / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawOval(oval, paint);
		paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
		// The arc starts at -90 degrees, the top, and sweeps clockwise; for example, progress 25
		// of max 100 gives 90 degrees, up to three o'clock.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
