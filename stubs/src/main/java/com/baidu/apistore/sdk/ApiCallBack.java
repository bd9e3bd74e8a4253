package com.baidu.apistore.sdk;

/**
 * Stand-in for Baidu ApiStore's ApiCallBack: the answer to one request, called on the main
 * looper; subclasses override what they need.
 */
public class ApiCallBack {
	public void onSuccess(int status, String response) {
	}

	public void onError(int status, String response, Exception e) {
	}

	public void onComplete() {
	}
}
