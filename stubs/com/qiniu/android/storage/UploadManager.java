// Stand-in for the Qiniu upload SDK (served, but it uploads only to its maker's cloud, and
// `new UploadManager()` can't be pointed elsewhere). It stores the bytes under their key in a
// local folder, the system property "qiniu.standin.dir" (a folder in java.io.tmpdir by default),
// and calls the handler afterwards on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {
	private static final File DIR = new File(System.getProperty("qiniu.standin.dir",
			new File(System.getProperty("java.io.tmpdir"), "qiniu-standin").getPath()));

	/**
	 * put ignores options and calls nothing on the handler until the write ends, unlike the Qiniu
	 * SDK, which uploads in the background and applies the options' progress and cancellation
	 * settings.
	 */
	public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
		try {
			put(Files.readAllBytes(file.toPath()), key, token, handler, options);
		} catch (IOException e) {
			complete(handler, key, new ResponseInfo(-1, "file unreadable: " + e.getMessage()), null);
		}
	}

	public void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
		if (token == null || token.isEmpty()) {
			complete(handler, key, new ResponseInfo(401, "no token"), null);
			return;
		}
		DIR.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(DIR, key))) {
			out.write(data);
			complete(handler, key, new ResponseInfo(200, null), new JSONObject().put("key", key));
		} catch (IOException | JSONException e) {
			complete(handler, key, new ResponseInfo(-1, e.getMessage()), null);
		}
	}

	private static void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info,
			final JSONObject response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.complete(key, info, response);
			}
		});
	}
}
