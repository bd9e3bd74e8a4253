/*
 * Handles a tap on a banner page by opening the matching ad link with ACTION_VIEW, reading the
 * activity's adUris and adLinks lists by the same index.
 */
package com.syvitix.mobile.activity;

import android.content.Intent;
import android.net.Uri;

import com.syvitix.mobile.view.OnPageClickListener;

class BannerClickListener implements OnPageClickListener {
	final MainActivity activity;
	BannerClickListener (MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPageClick(int position) {
		// Wraps the page index by the ad count, so page 5 with 3 ads maps to link 2; adLinks must
		// be at least as long as adUris.
		position = position % activity.adUris.size();
		// 打开对应位置的广告链接
		if (activity.adLinks.get(position) == null
				|| "".equals(activity.adLinks.get(position))) {
			return;
		}
		Uri uri = Uri.parse((String) activity.adLinks.get(position));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setData(uri);
		activity.startActivity(intent);
	}
}
