/*
 * Single no-argument callback for signalling a slide.
 */
package com.syvitix.mobile.view;

public interface OnSlideListener {
	public void onSlide();
}
