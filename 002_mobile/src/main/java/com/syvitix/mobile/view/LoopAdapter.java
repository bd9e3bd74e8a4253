/*
 * Pager adapter for the endless loop pager. Each page inflates a fresh item view, attaches the
 * owner's touch listener and loads the image at the position modulo the URI count.
 */
package com.syvitix.mobile.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvitix.mobile.R;
import com.syvitix.mobile.util.DisplayOptions;

class LoopAdapter extends PagerAdapter {
	final LoopViewPager owner;

	LoopAdapter(LoopViewPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		// A count of Integer.MAX_VALUE lets the pager keep scrolling forward, and every position
		// maps back onto the URI list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// initialize page above viewPager
		View loopView = View.inflate(owner.context, R.layout.loop_view_item,
				null);
		container.addView(loopView);
		loopView.setOnTouchListener(owner.loopTouchListener);

		// initialize every page above viewPager
		ImageView imageView = (ImageView) loopView.findViewById(R.id.loop_image);
		// uriList must not be empty; with 3 URIs, position 7 shows index 1.
		String uri = owner.uriList.get(position % owner.uriList.size());
		ImageLoader.getInstance().displayImage(uri, imageView,
				DisplayOptions.options);

		return loopView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
