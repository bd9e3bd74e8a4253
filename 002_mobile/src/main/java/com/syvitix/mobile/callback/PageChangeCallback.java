/*
 * Notified with the pager and the position of the newly selected page.
 */
package com.syvitix.mobile.callback;

import com.syvitix.mobile.view.BehaviorViewPager;

/**
 * Callback on page changed.
 *
 */
public interface PageChangeCallback {
	void onPageSelected(BehaviorViewPager parent,int position);
}
