package com.dacer.androidcharts;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Replaces the androidcharts LineView: one line through the values of the data list, scaled so
 * that the largest fills the chart, with the bottom texts under the points.
 */
public class LineView extends LinesView {
	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataList(ArrayList<Integer> dataList) {
		ArrayList<ArrayList<Integer>> lines = new ArrayList<ArrayList<Integer>>();
		lines.add(dataList);
		setLines(lines);
	}
}
