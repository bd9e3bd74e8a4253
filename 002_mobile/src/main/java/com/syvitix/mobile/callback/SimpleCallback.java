package com.syvitix.mobile.callback;

/**
 * A trivial interface to implement for a similar callback task.
 *  
 *
 */
public interface SimpleCallback {
	/**
	 * Invoked when the work finishes. It carries no result data.
	 */
	void onComplete();
}
