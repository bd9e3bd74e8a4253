/*
 * pointCount reports the longest series as the number of columns. onDraw scales every series
 * against the largest value, which is at least 1, and draws negative values on the base line. It
 * skips null series and null values, cycles through four colours and draws a dot at each point.
 */
package com.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Part of the replacement for the androidcharts LineView and MoreLineView: draws lines through
 * the points of one or more series on one scale, from zero at the base line to the largest value
 * at the top.
 */
abstract class LinesView extends ChartView {
	private static final int[] COLORS = { Color.rgb(0x33, 0x99, 0xCC), Color.rgb(0xEE, 0x77, 0x22),
			Color.rgb(0x44, 0xAA, 0x44), Color.rgb(0xCC, 0x33, 0x33) };
	private ArrayList<ArrayList<Integer>> lines;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	LinesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStrokeWidth(2 * density);
	}

	final void setLines(ArrayList<ArrayList<Integer>> lines) {
		this.lines = lines;
		requestLayout();
		invalidate();
	}

	@Override
	int pointCount() {
		int count = 0;
		if (lines != null) {
			for (ArrayList<Integer> line : lines) {
				if (line != null) {
					count = Math.max(count, line.size());
				}
			}
		}
		return count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lines == null) {
			return;
		}
		int max = 1;
		for (ArrayList<Integer> line : lines) {
			if (line != null) {
				for (Integer value : line) {
					if (value != null) {
						max = Math.max(max, value);
					}
				}
			}
		}
		float top = chartTop();
		float bottom = chartBottom();
		for (int n = 0; n < lines.size(); n++) {
			ArrayList<Integer> line = lines.get(n);
			if (line == null) {
				continue;
			}
			linePaint.setColor(COLORS[n % COLORS.length]);
			Path path = new Path();
			boolean started = false;
			for (int i = 0; i < line.size(); i++) {
				Integer value = line.get(i);
				if (value == null) {
					continue;
				}
				float x = columnCenter(i);
				float y = bottom - Math.max(value, 0) * (bottom - top) / max;
				if (started) {
					path.lineTo(x, y);
				} else {
					path.moveTo(x, y);
					started = true;
				}
				linePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, 3 * density, linePaint);
			}
			linePaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, linePaint);
		}
	}
}
