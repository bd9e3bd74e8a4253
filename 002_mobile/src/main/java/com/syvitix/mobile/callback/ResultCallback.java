package com.syvitix.mobile.callback;

import com.syvitix.mobile.net.HttpPostTask;

/**
 * Callback do something on listener and returns result
 *  
 *
 */
public interface ResultCallback {
	/**
	 * Receives the finished task, so read getResult() and getResultCode() from it.
	 */
	void onResult(HttpPostTask task);
}
