package com.baoyz.swipemenulistview;

/**
 * Replaces the swipe-menu list's menu item click listener, under the short name the code uses:
 * told the row's position, its menu and the index of the item tapped.
 */
public interface g {
	void a(int position, a menu, int index);
}
