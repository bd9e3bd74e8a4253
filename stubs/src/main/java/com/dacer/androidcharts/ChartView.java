package com.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Part of the replacement for the androidcharts views BarView, LineView and MoreLineView: what the
 * three share. Each data point has a column of its own, with its bottom text under it; the view
 * asks for a column width per point, so in a scroll view it grows with its data.
 */
abstract class ChartView extends View {
	private ArrayList<String> bottomTextList;
	final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final float density;

	ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.bottomTextList = bottomTextList;
		requestLayout();
		invalidate();
	}

	/** How many data points there are. */
	abstract int pointCount();

	final int columnCount() {
		int count = pointCount();
		if (bottomTextList != null) {
			count = Math.max(count, bottomTextList.size());
		}
		return Math.max(count, 1);
	}

	final float columnWidth() {
		return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / columnCount();
	}

	final float columnCenter(int column) {
		return getPaddingLeft() + columnWidth() * (column + 0.5f);
	}

	/** The y of the chart's top (the largest value) and of its base line (zero). */
	final float chartTop() {
		return getPaddingTop() + textPaint.getTextSize();
	}

	final float chartBottom() {
		return getHeight() - getPaddingBottom() - textPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight() + (int) (columnCount() * 48 * density);
		int height = getPaddingTop() + getPaddingBottom() + (int) (180 * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float base = chartBottom();
		canvas.drawLine(getPaddingLeft(), base, getWidth() - getPaddingRight(), base, textPaint);
		if (bottomTextList != null) {
			float y = getHeight() - getPaddingBottom() - textPaint.descent();
			for (int i = 0; i < bottomTextList.size(); i++) {
				String text = bottomTextList.get(i);
				if (text != null) {
					canvas.drawText(text, columnCenter(i), y, textPaint);
				}
			}
		}
	}
}
