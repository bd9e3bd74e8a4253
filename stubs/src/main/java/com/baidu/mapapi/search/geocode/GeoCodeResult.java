package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's GeoCodeResult (address to point); the stand-in GeoCoder never
 * sends one.
 */
public class GeoCodeResult extends SearchResult {
}
