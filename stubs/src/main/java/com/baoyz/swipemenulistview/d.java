package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Replaces the swipe-menu list's menu item, under the short name the code uses: its width in
 * pixels (c), title (a String), title size in sp (a int), title colour (b) and background
 * (a Drawable).
 */
public class d {
	int width;
	String title;
	int titleSize;
	int titleColor;
	Drawable background;

	public d(Context context) {
	}

	public void c(int width) {
		this.width = width;
	}

	public void a(String title) {
		this.title = title;
	}

	public void a(int titleSize) {
		this.titleSize = titleSize;
	}

	public void b(int titleColor) {
		this.titleColor = titleColor;
	}

	public void a(Drawable background) {
		this.background = background;
	}
}
