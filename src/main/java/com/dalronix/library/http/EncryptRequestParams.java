/*
 * Holds a single RequestParams: put adds a text pair, and getRequestParams hands out that same
 * object, so pairs added afterwards still reach it.
 */
package com.dalronix.library.http;

import com.loopj.android.http.RequestParams;

/**
 * 请求参数
 */
public class EncryptRequestParams {
	private final RequestParams requestParams = new RequestParams();

	public void put(String key, String value) {
		requestParams.put(key, value);
	}

	public RequestParams getRequestParams() {
		return requestParams;
	}
}
