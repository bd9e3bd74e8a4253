package com.baidu.apistore.sdk.network;

import java.util.LinkedHashMap;

/**
 * Stand-in for Baidu ApiStore's Parameters: the request's name/value pairs, in order.
 */
public class Parameters extends LinkedHashMap<String, String> {
}
