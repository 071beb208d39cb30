// Stand-in for the Qiniu upload SDK (served, but it uploads only to its maker's cloud).
package com.qiniu.android.http;

/** The outcome of an upload. */
public class ResponseInfo {
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}
}
