/*
 * When a page is selected, gives the menu label at the same index the app's main colour and turns
 * every other label black, so the labels follow the shown page.
 */
package com.syvitix.mobile.view;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.syvitix.mobile.R;

class MoreFunctionPageListener implements ViewPager.OnPageChangeListener {
	final MoreFunctionViewPager owner;

	MoreFunctionPageListener(MoreFunctionViewPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		for (int i = 0; i < owner.menuViews.size(); i++) {
			if (index == i) {
				owner.menuViews.get(i).setTextColor(
						owner.context.getResources().getColor(R.color.main));
			} else {
				owner.menuViews.get(i).setTextColor(Color.BLACK);
			}
		}
	}
}
