package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address found for a point.
 */
public class ReverseGeoCodeResult extends SearchResult {
	private final String address;

	ReverseGeoCodeResult(String address) {
		// Every result here reports NO_ERROR; the SDK's can carry other codes when a lookup fails.
		this.error = ERRORNO.NO_ERROR;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
