package com.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Replaces the androidcharts BarView: a bar for each value of the data list, its height scaled so
 * that max fills the chart, with the bottom texts under the bars. A null list draws no bars.
 */
public class BarView extends ChartView {
	private ArrayList<Float> dataList;
	private float max;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.rgb(0x33, 0x99, 0xCC));
	}

	public void setDataList(ArrayList<Float> dataList, float max) {
		this.dataList = dataList;
		this.max = max;
		requestLayout();
		invalidate();
	}

	@Override
	int pointCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dataList == null || max <= 0) {
			return;
		}
		float top = chartTop();
		float bottom = chartBottom();
		float half = columnWidth() * 0.3f;
		for (int i = 0; i < dataList.size(); i++) {
			Float value = dataList.get(i);
			if (value == null || value <= 0) {
				continue;
			}
			float y = bottom - Math.min(value / max, 1f) * (bottom - top);
			float x = columnCenter(i);
			canvas.drawRect(x - half, y, x + half, bottom, barPaint);
		}
	}
}
