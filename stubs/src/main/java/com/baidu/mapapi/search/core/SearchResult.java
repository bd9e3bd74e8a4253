package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's SearchResult: the error code every search answer carries.
 */
public class SearchResult {
	/**
	 * Only NO_ERROR; the real enum also has failure codes such as RESULT_NOT_FOUND.
	 */
	public enum ERRORNO {
		NO_ERROR
	}

	public ERRORNO error;
}
