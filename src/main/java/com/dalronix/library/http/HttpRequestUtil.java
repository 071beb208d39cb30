/*
 * One AsyncHttpClient is shared by every request in the process; requestFromURL always posts, and
 * the handler passed in receives the answer.
 */
package com.dalronix.library.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求工具
 */
public class HttpRequestUtil {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void requestFromURL(String url, RequestParams params, JsonHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
