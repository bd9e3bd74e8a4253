/*
 * Single no-argument callback for signalling that a refresh has completed.
 */
package com.syvitix.mobile.view;

public interface OnRefreshCompleteListener {
	public void onComplete();
}
