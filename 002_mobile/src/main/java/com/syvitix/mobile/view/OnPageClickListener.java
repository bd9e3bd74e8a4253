package com.syvitix.mobile.view;

/**
 * loopViewPager click callback interface, when user click on loop page viewPager
 * onPageClick will callback user's operation
 */
public interface OnPageClickListener {
	/**
	 * position is the raw pager index, not reduced modulo the image count.
	 */
	public void onPageClick(int position);
}
