package com.baoyz.swipemenulistview;

/**
 * Replaces the swipe-menu list's menu creator, under the short name the code uses: fills a row's
 * menu (a) with its items.
 */
public interface c {
	void a(a menu);
}
