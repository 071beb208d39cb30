// Stand-in for the push SDK (not served here; the push service is an outside service).
package com.alibaba.sdk.android.push;

/** The outcome of a call to the push service. */
public interface CommonCallback {
	void onSuccess(String response);

	void onFailed(String errorCode, String errorMessage);
}
