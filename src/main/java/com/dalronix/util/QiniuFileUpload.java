/*
 * Uploads a batch of files or byte arrays to Qiniu cloud storage and reports one combined result.
 * startUpload asks the app server for an upload token and storage key once per item. Each good
 * token reply passes its item index to upload, which puts that item with an UploadManager. Every
 * completion is recorded by key in resultMap, and once the number of recorded keys reaches
 * uploadCount the UploadHandler gets onSuccess with the keys or onFailure.
 */
package com.dalronix.util;

import com.google.gson.Gson;
import com.dalronix.common.Constant;
import com.dalronix.library.http.EncryptRequestParams;
import com.dalronix.library.http.HttpRequestUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuFileUpload {

	public static final String UPLOADTYPE_WONIU = "show";

	private String uploadType = "";
	/**
	 * Number of items, and also the number of distinct keys upload waits for before it reports.
	 */
	private int uploadCount = 1;
	private File[] files = null;
	private byte[][] bytes = null;
	UploadHandler uploadHandler;
	/**
	 * Storage keys by item index, passed to onSuccess; an index of six or more does not fit.
	 */
	String[] fileNames = new String[6];
	Gson gson = new Gson();
	private Map<Integer, String> map = new HashMap<Integer, String>();

	/**
	 * Per-key outcome of finished uploads; two items given the same key share one entry, so the
	 * size never reaches uploadCount.
	 */
	private HashMap<String, Boolean> resultMap = new HashMap<String, Boolean>();

	public QiniuFileUpload(String uploadType, File[] files,
			UploadHandler uploadHandler) {
		super();
		this.uploadType = uploadType;
		// A null array gives a count of zero, so startUpload sends nothing and the handler is
		// never called.
		this.uploadCount = files != null ? files.length : 0;
		this.files = files;
		this.uploadHandler = uploadHandler;
	}

	public QiniuFileUpload(String uploadType, byte[][] bytes,
			UploadHandler uploadHandler) {
		super();
		this.uploadType = uploadType;
		this.uploadCount = bytes != null ? bytes.length : 0;
		this.bytes = bytes;
		this.uploadHandler = uploadHandler;
	}

	public Map<Integer, String> getMap() {
		return map;
	}

	public void startUpload() {
		// 获取云存储的token
		for (int i = 0; i < uploadCount; i++) {
			// Copy of the loop index that the later callback uses to know which item the token is
			// for.
			final int j = i;
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", "token");
			EncryptRequestParams requestParams = new EncryptRequestParams();
			requestParams.put("data", gson.toJson(map));
			HttpRequestUtil.requestFromURL(
					Constant.GET_QINIU_TOKEN,
					requestParams.getRequestParams(),
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								if (response.getInt("flag") == 1) {
									JSONObject data = response
											.getJSONObject("data");
									String token = data.getString("token");
									String fileName = data.getString("key");
									upload(token, fileName, j);
									fileNames[j] = fileName;
								} else {
									// Each failed token request reports on its own, so one batch
									// can call onFailure more than once.
									uploadHandler.onFailure();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								uploadHandler.onFailure();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							uploadHandler.onFailure();

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							uploadHandler.onFailure();
						}
					});
		}

	}

	private void upload(String token, String fileName, int count) {

		UpCompletionHandler uchandler = new UpCompletionHandler() {
			public void complete(String key, ResponseInfo info,
					JSONObject response) {
				if (info.isOK()) {
					resultMap.put(key, true);
				} else {
					resultMap.put(key, false);
				}
				Set<Map.Entry<String, Boolean>> set = resultMap.entrySet();
				// Example: three items keyed a, b, c leave sizes 1, 2, then 3, and a single false
				// among them gives onFailure.
				if (set.size() == uploadCount) {
					if (resultMap.containsValue(false)) {
						uploadHandler.onFailure();
					} else {
						uploadHandler.onSuccess(fileNames);
					}
				}
			}
		};
		UploadManager uploadManager = new UploadManager();
		if (files != null) {
			uploadManager.put(files[count], fileName, token, uchandler, null);
		} else if (bytes != null) {
			uploadManager.put(bytes[count], fileName, token, uchandler, null);
		}

	}

	public interface UploadHandler {
		public void onSuccess(String[] fileNames);

		public void onFailure();
	}
}
