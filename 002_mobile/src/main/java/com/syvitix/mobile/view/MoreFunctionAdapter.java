/*
 * Pager adapter that shows the more-function pager's prebuilt views in list order. It adds and
 * removes each page view by index and uses the view itself as the page key, compared by identity.
 */
package com.syvitix.mobile.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class MoreFunctionAdapter extends PagerAdapter {
	final MoreFunctionViewPager owner;

	MoreFunctionAdapter(MoreFunctionViewPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void destroyItem(ViewGroup container, int index, Object object) {
		container.removeView(owner.views.get(index));
	}

	@Override
	public int getCount() {
		return owner.views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		View child = owner.views.get(index);
		container.addView(child);
		return child;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
