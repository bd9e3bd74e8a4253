/*
 * When a page is selected, hides the menu button at that page's index and shows every other
 * button; INVISIBLE keeps the hidden button's space in the layout.
 */
package com.syvitix.mobile.view;

import android.support.v4.view.ViewPager;
import android.view.View;

class MenuPageListener implements ViewPager.OnPageChangeListener {
	final MenuViewPager owner;

	MenuPageListener(MenuViewPager owner) {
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
		for (int i = 0; i < owner.buttons.size(); i++) {
			if (i == index) {
				owner.buttons.get(i).setVisibility(View.INVISIBLE);
			} else {
				owner.buttons.get(i).setVisibility(View.VISIBLE);
			}
		}
	}
}
