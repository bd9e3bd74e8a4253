/*
 * Pager adapter that shows the menu pager's prebuilt views in list order. It adds and removes each
 * page view by index and uses the view itself as the page key, compared by identity.
 */
package com.syvitix.mobile.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class MenuAdapter extends PagerAdapter {
	final MenuViewPager owner;

	MenuAdapter(MenuViewPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void destroyItem(ViewGroup container, int index, Object object) {
		container.removeView(owner.viewList.get(index));
	}

	@Override
	public int getCount() {
		return owner.viewList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		View child = owner.viewList.get(index);
		container.addView(child);
		return child;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
