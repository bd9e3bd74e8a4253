/*
 * Pager adapter that shows the guide pager's prebuilt views in list order, one page per entry. It
 * adds pages to and removes them from the container by index, and each page's key object is the
 * view itself, which isViewFromObject compares by identity.
 */
package com.syvitix.mobile.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class GuideAdapter extends PagerAdapter {
	final GuideViewPager owner;

	GuideAdapter(GuideViewPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void destroyItem(ViewGroup container, int index, Object object) {
		container.removeView(owner.guideViews.get(index));
	}

	@Override
	public int getCount() {
		return owner.guideViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		View child = owner.guideViews.get(index);
		container.addView(child);
		return child;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
