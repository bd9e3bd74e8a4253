/*
 * A two-state toggle drawn entirely in onDraw from checked. onTouchEvent claims every event and
 * turns a finger lift into performClick, which flips checked, redraws and informs the listener
 * before the usual click handling. setCheck changes only the drawing.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: a rounded track, green when on and grey when off, with a white knob on the side
 * of the state. A tap flips the state and tells the listener; setCheck sets it without telling.
 */
public class SlipButton extends View {
	private boolean checked;
	private BoolStateListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheck(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(BoolStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52 by 28 dp, but resolveSize lets an exact or smaller parent size win.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A corner radius of half the height gives round ends, and the knob's radius is 3 px less
		// so a rim of track shows around it.
		float r = h / 2;
		track.set(0, 0, w, h);
		paint.setColor(checked ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xBD, 0xBD, 0xBD));
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Returning true for ACTION_DOWN is what makes the view receive the later ACTION_UP.
		return true;
	}

	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		if (listener != null) {
			// Called after the flip, so the listener gets the new state.
			listener.onStateChanged(checked);
		}
		return super.performClick();
	}
}
