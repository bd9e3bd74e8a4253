package com.dacer.androidcharts;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Replaces the androidcharts MoreLineView: a line of its own colour for each list in the data
 * list, all on one scale so that the largest value fills the chart, with the bottom texts under
 * the points.
 */
public class MoreLineView extends LinesView {
	public MoreLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataList(ArrayList<ArrayList<Integer>> dataList) {
		setLines(dataList);
	}
}
