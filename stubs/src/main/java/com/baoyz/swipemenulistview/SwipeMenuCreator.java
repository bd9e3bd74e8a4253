package com.baoyz.swipemenulistview;

/**
 * Replaces the swipe-menu list's menu creator: fills a row's menu with its items.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
