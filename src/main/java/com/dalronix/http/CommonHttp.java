/*
 * Sends form-encoded POSTs and routes each answer back, by name and through reflection, to a
 * method of the object that asked. postAsync turns the parameter map into request parameters and
 * hands them to HttpRequestUtil. The handler's success path and both failure paths all end in
 * callBack with four values. The caller needs a method with exactly that name and signature,
 * declared on its own class.
 */
package com.dalronix.http;

import android.util.Log;

import com.dalronix.library.http.EncryptRequestParams;
import com.dalronix.library.http.HttpRequestUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a request to the server and hands the answer to the caller's method named resultMethod,
 * (boolean flag, String msg, String data, String methodName), on the main thread. flag is true
 * only when the answer's flag is 1; no answer gives flag false.
 */
public class CommonHttp {
	private static final String TAG = "CommonHttp";
	/**
	 * The object whose result method is looked up; it stays reachable until every request started
	 * through it has answered.
	 */
	private final Object caller;

	public CommonHttp(Object caller) {
		this.caller = caller;
	}

	public void postAsync(String url, Map<String, Object> params, final String resultMethod) {
		EncryptRequestParams requestParams = new EncryptRequestParams();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Every value is sent as text; a null value becomes the string "null".
			requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		HttpRequestUtil.requestFromURL(url, requestParams.getRequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Object data = response.opt("data");
				// A missing data key and a JSON null both become "", so the result method never
				// gets null; an object or array arrives as its JSON text.
				String dataText = data == null || data == JSONObject.NULL ? "" : data.toString();
				// optInt yields 0 when flag is missing or not a number, so those answers end up
				// false.
				callBack(response.optInt("flag") == 1, response.optString("msg"), dataText, resultMethod);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Both failure variants report the same empty result, so the result method can't
				// tell a server error from no connection.
				callBack(false, "", "", resultMethod);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callBack(false, "", "", resultMethod);
			}
		});
	}

	private void callBack(boolean flag, String msg, String data, String methodName) {
		try {
			// getDeclaredMethod sees only methods declared on the caller's own class, so a result
			// method inherited from a superclass isn't found. setAccessible lets the result method
			// be private.
			Method method = caller.getClass().getDeclaredMethod(methodName, boolean.class, String.class,
					String.class, String.class);
			method.setAccessible(true);
			method.invoke(caller, flag, msg, data, methodName);
		} catch (InvocationTargetException e) {
			// An exception thrown inside the result method is rethrown with the original exception
			// as cause, stripped of the reflection wrapper.
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			// A missing or mismatched result method is only logged, and the answer is dropped.
			Log.e(TAG, "result method " + methodName, e);
		}
	}
}
