package com.syvitix.mobile.view;

/**
 * Single callback with no arguments, so implementers get no detail about the dismissal.
 */
public interface OnDismissListener {
	/**
	 * Invoked when the user dismiss the handle.
	 */
	public void onDismiss();
}
