package com.syvitix.mobile.callback;

import java.util.Map;

/**
 * Callback on data load.
 *
 */
public interface DataLoadCallback {
	/**
	 * Receives the loaded data as a raw, untyped map.
	 */
	@SuppressWarnings("rawtypes")
	void onDataLoaded(Map map);
}
