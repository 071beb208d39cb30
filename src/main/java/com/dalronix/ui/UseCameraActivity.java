/*
 * Camera screen built on the older android.hardware.Camera API. The camera opens in onCreate, the
 * preview starts once the surface exists and stops when the surface goes away, and onDestroy
 * releases the camera. The shutter button asks only for the JPEG callback. onPictureTaken writes
 * the bytes to a new file in the temp folder, returns its path and closes. If writing fails, the
 * screen stays open and no result is set.
 */
package com.dalronix.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dalronix.BaseActivity;
import com.dalronix.R;
import com.dalronix.library.util.SDUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照界面（部分机型上系统相机返回异常，改用此界面）：拍下的 JPEG 存入临时目录，路径放在 "image_path" 中返回
 */
@SuppressWarnings("deprecation")
public class UseCameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener,
		Camera.PictureCallback {
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_camera);
		((TextView) findViewById(R.id.title)).setText("拍照");
		findViewById(R.id.toBack).setOnClickListener(this);
		findViewById(R.id.takePicture).setOnClickListener(this);
		((SurfaceView) findViewById(R.id.surfaceView)).getHolder().addCallback(this);
		// Opened before the surface exists, so surfaceCreated can attach the preview straight
		// away.
		camera = Camera.open();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The preview needs a surface, which is why it starts here and not in onCreate.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takePicture:
			// The shutter and raw callbacks are null; only the JPEG bytes come back, to
			// onPictureTaken.
			camera.takePicture(null, null, this);
			break;
		case R.id.toBack:
			closeActivity();
			break;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Named by the current time in milliseconds, so successive shots get separate files.
		File file = new File(SDUtil.getTempDir(), System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			// Returns without a result, so the caller sees RESULT_CANCELED when the user leaves.
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("image_path", file.getAbsolutePath()));
		closeActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the camera; after this the field must not be used.
		camera.release();
	}
}
