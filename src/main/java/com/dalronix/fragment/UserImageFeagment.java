/*
 * Collects two photos for a registration form, one per slot (slot 0 the licence, slot 1 the
 * applicant card), uploads them and then posts the user's details along with the uploaded image
 * addresses. Tapping a slot opens a chooser; the camera or gallery result returns through
 * onActivityResult, which compresses the image, shows a thumbnail and stores the path in
 * imageFiles. On devices whose mode starts with "SM", the chosen slot and paths are also kept in
 * UserSPManager so onResume can restore them. Confirming runs getFileList, the upload,
 * updateUserInfo and finally updateUserInfoResult, which switches the hosting RegistActivity to
 * its success view.
 */
package com.dalronix.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalronix.R;
import com.dalronix.common.AppRunData;
import com.dalronix.common.Constant;
import com.dalronix.common.Parameters;
import com.dalronix.http.CommonHttp;
import com.dalronix.library.util.ImageUtil;
import com.dalronix.library.util.SDUtil;
import com.dalronix.library.util.StringUtil;
import com.dalronix.library.util.ToastUtil;
import com.dalronix.library.wdiget.LoadingProgressDialog;
import com.dalronix.manager.UserSPManager;
import com.dalronix.model.LoginModel;
import com.dalronix.ui.RegistActivity;
import com.dalronix.ui.UseCameraActivity;
import com.dalronix.util.QiniuFileUpload;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserImageFeagment extends Fragment implements View.OnClickListener {

	/**
	 * Request code for UseCameraActivity, used instead of the system camera on "SM" devices.
	 */
	protected static final int REQCAMERA = 11;
	private View view;
	private RelativeLayout yyzzLayout, applyLayout, choosePhotoMethod;
	private LoginModel loginModel;
	private LoadingProgressDialog loadingProgressDialog;
	private String[] fileName;
	/**
	 * Each view array is indexed by slot: 0 is the licence, 1 is the applicant card.
	 */
	private ImageView[] images = new ImageView[2];
	private ImageView[] deleteImages = new ImageView[2];
	/**
	 * A slot's entry here is shown once it holds an image. The matching bootomLayout entry is
	 * hidden at the same time, and both are swapped back on delete.
	 */
	private RelativeLayout[] bootom = new RelativeLayout[2];
	private RelativeLayout[] bootomLayout = new RelativeLayout[2];
	public static final int REQUEST_CODE_IMG_SELECTOR = 15656;
	public static final int REQUEST_CODE_TAKE_PHOTO = 10000;
	/**
	 * position is the slot that getFileList reports as missing. imageWidth is the thumbnail width
	 * in pixels, from the 150dip dimension.
	 */
	private int position, imageWidth;
	private String imagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast means this fragment only works inside RegistActivity; any other host throws
		// ClassCastException here.
		registActivity = (RegistActivity) getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_image_fragment, container, false);
		initView(view);
		return view;
	}

	private void initView(View v) {
		imageWidth = getResources().getDimensionPixelSize(R.dimen.dip_150);
		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText("用车资料申请");
		v.findViewById(R.id.yyzz).setOnClickListener(this);
		v.findViewById(R.id.apply).setOnClickListener(this);
		v.findViewById(R.id.deleteApplyer).setOnClickListener(this);
		v.findViewById(R.id.deleteyyzz).setOnClickListener(this);
		v.findViewById(R.id.confirmCommit).setOnClickListener(this);
		v.findViewById(R.id.choosePhotoMethod).setOnClickListener(this);
		v.findViewById(R.id.cancleChoose).setOnClickListener(this);
		v.findViewById(R.id.takePhoto).setOnClickListener(this);
		v.findViewById(R.id.choosePhoto).setOnClickListener(this);

		bootomLayout[0] = (RelativeLayout) v.findViewById(R.id.yyzzLayout);
		bootomLayout[1] = (RelativeLayout) v.findViewById(R.id.applyLayout);

		bootom[1] = (RelativeLayout) v.findViewById(R.id.delete2);
		bootom[0] = (RelativeLayout) v.findViewById(R.id.delete1);

		choosePhotoMethod = (RelativeLayout) v
				.findViewById(R.id.choosePhotoMethod);
		images[0] = (ImageView) v.findViewById(R.id.yyzz);
		images[1] = (ImageView) v.findViewById(R.id.apply);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores both slots after returning from UseCameraActivity. It runs only when
		// takePhoto's "SM" branch set flag to "true"; chooseImage resets the flag to "false", so
		// gallery picks are not replayed here.
		if ("SM".equals(AppRunData.DEVICE_MODE.substring(0, 2)) && "true".equals(UserSPManager.getVlaueByKey("flag"))) {
			for (int i = 0; i < images.length; i++) {
				if (StringUtil.isNotBlank(UserSPManager.getVlaueByKey("path"+i))){
					// Each restored slot gets a fresh compressed copy named by the current
					// millisecond, used only for the thumbnail. imageFiles keeps the saved
					// original path.
					String compressFileUrl = SDUtil.getTempDir() + File.separator
							+ System.currentTimeMillis();
					ImageUtil.getCompressImage(UserSPManager.getVlaueByKey("path"+i), 1080, 1080, compressFileUrl);
					imageFiles[i] = UserSPManager.getVlaueByKey("path"+i);
					Bitmap bm = ImageUtil.scaleImageFile(new File(compressFileUrl), imageWidth);
					images[i].setImageBitmap(bm);
					// A filled slot stops reacting to taps. The delete buttons in onClick
					// re-attach the listener.
					images[i].setOnClickListener(null);
					bootom[i].setVisibility(View.VISIBLE);
					bootomLayout[i].setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// In this gallery branch, the slot keeps the compressed copy's path. The next two branches
		// keep the uncompressed path and only display the compressed copy.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_IMG_SELECTOR) {
			// getFilePath can return an empty string when the provider has no row. Nothing here
			// checks for it before compressing.
			imagePath = getFilePath(data);
			Log.e("=filePath=", imagePath);
			String compressFileUrl = SDUtil.getTempDir() + File.separator
					+ System.currentTimeMillis();
			ImageUtil.getCompressImage(imagePath, 1080, 1080, compressFileUrl);
			imagePath = compressFileUrl;
			// On "SM" devices the compressed path is also saved under "path0" or "path1", so
			// onResume can restore it if flag is later "true".
			if ("SM".equals(AppRunData.DEVICE_MODE.substring(0, 2))) {
				UserSPManager.saveVlaueByKey("path" + imagePostion, imagePath);
			}
			imageFiles[imagePostion] = imagePath;
			Bitmap bm = ImageUtil.scaleImageFile(new File(imagePath), imageWidth);
			images[imagePostion].setImageBitmap(bm);
			images[imagePostion].setOnClickListener(null);
			bootom[imagePostion].setVisibility(View.VISIBLE);
			bootomLayout[imagePostion].setVisibility(View.GONE);
		} else if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			String compressFileUrl = SDUtil.getTempDir() + File.separator
					+ System.currentTimeMillis();
			ImageUtil.getCompressImage(imagePath, 1080, 1080, compressFileUrl);
			imageFiles[imagePostion] = imagePath;
			Bitmap bm = ImageUtil.scaleImageFile(new File(compressFileUrl),
					imageWidth);
			images[imagePostion].setImageBitmap(bm);
			images[imagePostion].setOnClickListener(null);
			bootom[imagePostion].setVisibility(View.VISIBLE);
			bootomLayout[imagePostion].setVisibility(View.GONE);
		} else if (requestCode == REQCAMERA && resultCode == Activity.RESULT_OK) {
			String path = data.getStringExtra("image_path");
			// The preference key uses the slot that takePhoto saved, not the field. For example,
			// with imagePosition 1 the path is stored under "path1", which onResume reads back.
			UserSPManager.saveVlaueByKey("path"+UserSPManager.getIntValueByKey("imagePosition"), path);
			String compressFileUrl = SDUtil.getTempDir() + File.separator
					+ System.currentTimeMillis();
			ImageUtil.getCompressImage(path, 1080, 1080, compressFileUrl);
			imageFiles[imagePostion] = path;
			Bitmap bm = ImageUtil.scaleImageFile(new File(compressFileUrl),
					imageWidth);
			images[imagePostion].setImageBitmap(bm);
			images[imagePostion].setOnClickListener(null);
			bootom[imagePostion].setVisibility(View.VISIBLE);
			bootomLayout[imagePostion].setVisibility(View.GONE);
		}
	}

	RegistActivity registActivity;
	/**
	 * The slot the pending chooser result belongs to, set by the slot taps in onClick.
	 */
	private int imagePostion = 0;

	/**
	 * The path to upload for each slot, or null/empty when the slot is empty or was deleted.
	 */
	private String[] imageFiles = new String[2];
	private String getFilePath(Intent data) {
		Uri uri = data.getData();
		String fileUrl;
		if (!TextUtils.isEmpty(uri.toString())
				&& uri.toString().startsWith("file:///")) {
			fileUrl = uri.toString().replace("file://", "");
		} else {
			Cursor cursor = registActivity.getContentResolver().query(uri, null,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				fileUrl = cursor.getString(cursor.getColumnIndex("_data"));
			} else {
				// No matching row yields an empty path rather than null.
				fileUrl = "";
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return fileUrl;
	}

	/**
	 * Stops at the first empty slot and records it in position for the prompt. A set slot whose
	 * path is not an existing file is left out and recorded in position too.
	 */
	private List<File> getFileList() {
		// List order follows slot order, so after upload fileNames[0] is the licence and
		// fileNames[1] is the card, as updateUserInfo expects. For example, {"/gone.jpg",
		// "/b.jpg"} with the first file missing gives a one-item list and position 0.
		List<File> fileList = new ArrayList<File>();
		for (int i = 0; i < 2; i++) {
			if (TextUtils.isEmpty(imageFiles[i])) {
				toastImage(i);
				position = i;
				break;
			}
			File file = new File(imageFiles[i]);
			if (file.isFile() && file.exists()) {
				fileList.add(new File(imageFiles[i]));
			} else {
				position = i;
			}
		}
		return fileList;
	}

	/**
	 * Shows the "please upload" prompt for the given slot. Indices other than 0 and 1 show
	 * nothing.
	 */
	private void toastImage(int i) {
		switch (i) {
		case 0:
			ToastUtil.shortShow("请上传营业执照");
			break;

		case 1:
			ToastUtil.shortShow("请上传申请人名片");
			break;
		}
	}

	private void takePhoto() {
		// Only the first two characters of DEVICE_MODE decide which camera is used, so the string
		// must have at least two characters.
		if (!"SM".equals(AppRunData.DEVICE_MODE.substring(0, 2))){
		imagePath = SDUtil.getTempDir() + File.separator
				+ System.currentTimeMillis();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		} else {
			// The slot and flag go into preferences rather than staying only in fields. The
			// REQCAMERA result and onResume read them from there.
			UserSPManager.saveVlaueByKey("flag", "true");
			UserSPManager.saveIntVlaueByKey("imagePosition", imagePostion);
			Intent intent = new Intent(getActivity(), UseCameraActivity.class);
			startActivityForResult(intent, REQCAMERA);
		}
	}

	private void upLoadImage() {
		List<File> list = getFileList();
		// Both slots must give an existing file; otherwise the missing slot's prompt is shown and
		// nothing is uploaded.
		if (list.size() < 2) {
			toastImage(position);
		} else {
			// The dialog is created once and reused on later attempts. The upload callbacks and
			// updateUserInfoResult dismiss it.
			if (loadingProgressDialog == null) {
				loadingProgressDialog = LoadingProgressDialog.show(registActivity,
						"正在上传...", true);
			} else {
				loadingProgressDialog.show();
			}
			if (list.size() > 0) {
				QiniuFileUpload.UploadHandler uhandler = new QiniuFileUpload.UploadHandler() {

					@Override
					public void onSuccess(String[] fileNames) {
						fileName = fileNames;
						updateUserInfo();
						loadingProgressDialog.dismiss();
					}

					@Override
					public void onFailure() {
						ToastUtil.shortShow("上传失败");
						loadingProgressDialog.dismiss();
					}
				};
				// The files are passed in slot order. onSuccess stores the returned names in
				// fileName before updateUserInfo reads them.
				QiniuFileUpload qu = new QiniuFileUpload("show",
						list.toArray(new File[list.size()]), uhandler);
				qu.startUpload();
			}
		}
	}

	/**
	 * Builds the request from registration values saved earlier in UserSPManager plus the two
	 * uploaded names. It sends the whole map as one JSON string under the "data" key.
	 */
	private void updateUserInfo() {
		Map<String, Object> map = new HashMap<>();
		map.put("phone", UserSPManager.getVlaueByKey("phone"));
		map.put("supplierDepartment",
				UserSPManager.getVlaueByKey("supplierDepartment"));
		map.put("supplierType", UserSPManager.getVlaueByKey("supplierType"));
		map.put("supplierName", UserSPManager.getVlaueByKey("supplierName"));
		map.put("realName", UserSPManager.getVlaueByKey("realName"));
		map.put("unionId", UserSPManager.getVlaueByKey("unionId"));
		map.put("openPlatformId",
				UserSPManager.getVlaueByKey("openPlatformId"));
		// Each image address is the fixed host prefix followed by the name returned by the upload.
		map.put("businessLicenseImg",
				"http://images-bucket.example/" + fileName[0]);
		map.put("shopImg", "http://images-bucket.example/" + fileName[1]);
		Map<String, Object> gsonMap = new HashMap<>();
		gsonMap.put("data", gson.toJson(map));
		// The last argument is the name of updateUserInfoResult below, which nothing else in this
		// class calls. Keep the string and the method name in step.
		new CommonHttp(this).postAsync(Constant.UPDATE_USER_INFO, gsonMap,
				"updateUserInfoResult");
	}

	private void updateUserInfoResult(boolean flag, String msg, String resultData,
			String methodName) {
		if (flag) {
			loginModel = gson.fromJson(resultData, loginType);
			// The response's msg is stored as the supplier code before the body is checked.
			UserSPManager.saveVlaueByKey(Parameters.SUPPLIERCODE, msg);
			// Saving the identity values and showing the success view happen only when the parsed
			// model has both a phone and a licence image.
			if (StringUtil.isNotBlank(loginModel.getPhone())
					&& StringUtil.isNotBlank(loginModel.getBusinessLicenseImg())) {
				UserSPManager.saveVlaueByKey(Parameters.USER_ID,
						loginModel.getAutoId());
				UserSPManager.saveVlaueByKey(Parameters.WX_UNIOND,
						loginModel.getUnionId());
				UserSPManager.saveVlaueByKey(Parameters.WX_OPNEID,
						loginModel.getOpenPlatformId());
				UserSPManager
						.saveVlaueByKey(Parameters.PHONE, loginModel.getPhone());
				UserSPManager.saveVlaueByKey(Parameters.COMPANY_NAME,
						loginModel.getSupplierDepartment());
				registActivity.commitSuccsee.setVisibility(View.VISIBLE);
				registActivity.frameLayout.setVisibility(View.GONE);
				registActivity.titleText.setText("提交成功");
				// The acknowledge button's label depends on how the user signed in: "知道了" for the
				// NO_REGIST_WX method, "绑定微信" otherwise.
				if (Parameters.NO_REGIST_WX.equals(registActivity.loginMethod)) {
					registActivity.iKnow.setText("知道了");
				} else {
					registActivity.iKnow.setText("绑定微信");
				}
				loadingProgressDialog.dismiss();
			}
		} else {
			ToastUtil.shortShow("注册失败，请检查网络连接");
			loadingProgressDialog.dismiss();
		}
	}

	/**
	 * Shared by updateUserInfo for the request and by updateUserInfoResult for parsing into
	 * LoginModel.
	 */
	Gson gson = new GsonBuilder().create();
	Type loginType = new TypeToken<LoginModel>() {
	}.getType();

	private void chooseImage() {
		// Clearing flag stops onResume from overwriting a gallery choice with paths saved by an
		// earlier camera session.
		UserSPManager.saveVlaueByKey("flag", "false");
		Intent intent = new Intent(Intent.ACTION_PICK);// 打开系统相册进入相片的选择页面的intent
		intent.setType("image/*");// 照片的类型
		startActivityForResult(intent, REQUEST_CODE_IMG_SELECTOR);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Slot taps only record the target slot and open the chooser. The takePhoto or choosePhoto
		// buttons then start the activity.
		case R.id.yyzz:
			imagePostion = 0;
			choosePhotoMethod.setVisibility(View.VISIBLE);
			break;
		// Deleting resets the thumbnail to the placeholder, makes the slot tappable again and
		// clears its path, so getFileList will prompt for it.
		case R.id.deleteyyzz:
			images[0].setImageResource(R.mipmap.photo_);
			images[0].setOnClickListener(this);
			imageFiles[0] = null;
			bootom[0].setVisibility(View.GONE);
			bootomLayout[0].setVisibility(View.VISIBLE);
			break;
		case R.id.apply:
			imagePostion = 1;
			choosePhotoMethod.setVisibility(View.VISIBLE);
			break;
		case R.id.deleteApplyer:
			images[1].setImageResource(R.mipmap.photo_);
			images[1].setOnClickListener(this);
			imageFiles[1] = null;
			bootom[1].setVisibility(View.GONE);
			bootomLayout[1].setVisibility(View.VISIBLE);
			break;
		case R.id.confirmCommit:
			upLoadImage();
			break;
		// The chooser panel is hidden after the activity is started, for both the camera and the
		// gallery buttons.
		case R.id.takePhoto:
			takePhoto();
			choosePhotoMethod.setVisibility(View.GONE);
			break;
		case R.id.choosePhoto:
			chooseImage();
			choosePhotoMethod.setVisibility(View.GONE);
			break;
		case R.id.cancleChoose:
			choosePhotoMethod.setVisibility(View.GONE);
			break;
		}
	}
}
