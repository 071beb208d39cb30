/*
 * Tests the two-step supplier registration in RegistActivity and the WeChat entry paths into it.
 * regist() opens the form in a login mode, and fillNames and type fill fields whose checks run
 * when next is clicked. toImageStep reaches the image step, where camera() or smCamera() supply
 * photos for the licence and applicant slots before commit uploads them. Preferences are cleared
 * before every test. The upload directory is fixed in a static block so uploaded files can be
 * checked on disk. wx() runs WXEntryActivity's login or bind step for a given union id.
 */
package com.dalronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalronix.AppTestCase;
import com.dalronix.R;
import com.dalronix.common.AppRunData;
import com.dalronix.common.Parameters;
import com.dalronix.manager.UserSPManager;
import com.dalronix.model.UserModel;
import com.dalronix.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTestCase {
	/**
	 * Uploaded files are looked up here by the last path segment of each stored image URL. The
	 * property is set while the class loads, so it is in place before any test uploads.
	 */
	private static final File QINIU = new File(System.getProperty("java.io.tmpdir"), "qiniu-registration");
	static {
		System.setProperty("qiniu.standin.dir", QINIU.getPath());
	}

	@Before
	public void clearPrefs() throws Exception {
		((SharedPreferences) field(UserSPManager.class, "spLogin").get(null)).edit().clear().commit();
	}

	@Test
	public void infoStepChecksPhoneCodeAndOpensImageStep() {
		// NO_REGIST_WX mode shows the phone and code fields; the code must be requested and typed
		// back.
		RegistActivity a = regist(Parameters.NO_REGIST_WX);
		fillNames(a);
		type(a, R.id.phoneNumber, "13904040001");
		click(a, R.id.getCode);
		waitFor(() -> !pref("phoneCode").isEmpty());
		assertEquals("60s", text(a, R.id.getCode));
		type(a, R.id.phoneCode, pref("phoneCode"));
		// Choosing piaowu makes supplierType 2, stored with the other fields when next moves on.
		click(a, R.id.piaowu);
		click(a, R.id.next);
		assertImageStep(a);
		assertEquals("咸阳国旅|机场店|张三|13904040001|2", pref("supplierDepartment") + "|" + pref("supplierName")
				+ "|" + pref("realName") + "|" + pref("phone") + "|" + pref("supplierType"));
	}

	@Test
	public void eachMissingOrWrongFieldHasItsTip() {
		RegistActivity a = regist(Parameters.NO_REGIST_PHONE);
		// NO_REGIST_PHONE hides the phone and code fields. Missing fields are reported in field
		// order: company, store, then applicant.
		assertEquals(View.GONE, a.findViewById(R.id.phoneLayout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.codeLayout).getVisibility());
		assertTip(a, "请输入企业名称");
		type(a, R.id.companyName, "咸阳国旅");
		assertTip(a, "请输入所属门店");
		type(a, R.id.ssmd, "机场店");
		assertTip(a, "请输入申请人姓名");

		a = regist(Parameters.NO_REGIST_WX);
		fillNames(a);
		type(a, R.id.phoneNumber, "1390404");
		assertTip(a, "请输入正确的手机号码");
		// A phone already on the server is refused when a code is requested.
		server.suppliers().put("13904040002", supplier("13904040002", null));
		type(a, R.id.phoneNumber, "13904040002");
		click(a, R.id.getCode);
		waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// A code that does not match the stored one gets its own tip at next.
		UserSPManager.saveVlaueByKey("phoneCode", "123456");
		type(a, R.id.phoneCode, "654321");
		assertTip(a, "验证码有误");
	}

	@Test
	public void imageStepUploadsBothImagesAndRegisters() throws Exception {
		UserSPManager.saveVlaueByKey(Parameters.PHONE, "13904040003");
		// In this mode the phone comes from preferences, and the server record is stored under
		// that phone.
		RegistActivity a = toImageStep(Parameters.NO_REGIST_PHONE);
		click(a, R.id.yyzz);
		click(a, R.id.choosePhoto);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked Uri must point at a real image file, which image() writes.
		File licence = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png"));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(licence)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.delete1).getVisibility());
		camera(a, R.id.apply);
		click(a, R.id.confirmCommit);
		// In this mode the success panel offers WeChat binding; the NO_REGIST_WX run below shows
		// 知道了 instead.
		waitFor(() -> a.commitSuccsee.isShown());
		assertEquals("绑定微信", a.iKnow.getText().toString());
		JsonObject s = server.suppliers().get("13904040003");
		assertEquals("机场店", s.get("supplierName").getAsString());
		// Both images were uploaded: each stored URL ends in a non-empty file in QINIU.
		for (String img : new String[] { "businessLicenseImg", "shopImg" }) {
			String url = s.get(img).getAsString();
			assertTrue(new File(QINIU, url.substring(url.lastIndexOf('/') + 1)).length() > 0);
		}
	}

	@Test
	public void slotsNeedBothImagesAndSmDevicesUseCameraScreen() throws Exception {
		String model = AppRunData.DEVICE_MODE;
		// With this device model the camera goes through UseCameraActivity instead of the capture
		// intent. The field is static, so the old value is restored in finally.
		AppRunData.DEVICE_MODE = "SM-G9500";
		try {
			RegistActivity a = toImageStep(Parameters.NO_REGIST_WX);
			smCamera(a, R.id.yyzz);
			// Filling a slot hides its picker layout, and deleting the photo shows it again.
			// Commit then names the first missing image.
			assertEquals(View.GONE, a.findViewById(R.id.yyzzLayout).getVisibility());
			click(a, R.id.confirmCommit);
			assertEquals("请上传申请人名片", ShadowToast.getTextOfLatestToast());
			click(a, R.id.deleteyyzz);
			assertEquals(View.GONE, a.findViewById(R.id.delete1).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.yyzzLayout).getVisibility());
			click(a, R.id.confirmCommit);
			assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
			smCamera(a, R.id.yyzz);
			smCamera(a, R.id.apply);
			click(a, R.id.confirmCommit);
			waitFor(() -> a.commitSuccsee.isShown());
			assertEquals("知道了", a.iKnow.getText().toString());
		} finally {
			AppRunData.DEVICE_MODE = model;
		}
	}

	@Test
	public void failedUploadGivesItsTip() throws Exception {
		UserSPManager.saveVlaueByKey(Parameters.PHONE, "13904040004");
		RegistActivity a = toImageStep(Parameters.NO_REGIST_PHONE);
		// Deleting the licence right after commit makes the upload fail; image() rewrites the file
		// before the second attempt.
		File licence = camera(a, R.id.yyzz);
		camera(a, R.id.apply);
		click(a, R.id.confirmCommit);
		licence.delete();
		waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));

		image(licence);
		ShadowToast.reset();
		// A throwing token route also ends in the upload-failed toast. The replaced handler is put
		// back in finally, and no supplier is registered.
		Function<JsonObject, JsonObject> token = route("/file/getQiniuToken", d -> {
			throw new IllegalStateException("down");
		});
		try {
			click(a, R.id.confirmCommit);
			waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			route("/file/getQiniuToken", token);
		}
		assertFalse(server.suppliers().containsKey("13904040004"));
	}

	@Test
	public void wechatLoginReachesEntryAndRoutesBySupplier() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.wxLogin);
		// wxLogin starts WXEntryActivity, which finishes when built from that Intent alone.
		assertTrue(cancelledEntryFinishes(shadowOf(login).getNextStartedActivity()));
		server.suppliers().put("13904040005", supplier("13904040005", "u-0405"));
		// A known union id logs in and saves the supplier's phone; an unknown one goes to
		// registration in NO_REGIST_WX mode.
		assertEquals(OrderInputActivity.class.getName(), wx("login", "u-0405").getComponent().getClassName());
		assertEquals("13904040005", pref(Parameters.PHONE));
		Intent regist = wx("login", "u-unknown");
		assertEquals(RegistActivity.class.getName(), regist.getComponent().getClassName());
		assertEquals(Parameters.NO_REGIST_WX, regist.getStringExtra(Parameters.LOGIN_METHOD));
	}

	@Test
	public void bindStoresWeChatIdsThenIKnowLeadsToOrderInput() throws Exception {
		server.suppliers().put("13904040006", supplier("13904040006", null));
		UserSPManager.saveVlaueByKey(Parameters.PHONE, "13904040006");
		// REGIST_NOY_WX opens on the success panel with a button to bind WeChat.
		ActivityController<RegistActivity> c = Robolectric.buildActivity(RegistActivity.class,
				new Intent().putExtra(Parameters.LOGIN_METHOD, Parameters.REGIST_NOY_WX)).setup();
		RegistActivity a = c.get();
		assertEquals("绑定微信", a.iKnow.getText().toString());
		a.iKnow.performClick();
		// The press records WX_BIND as the pending WeChat action before starting the entry screen.
		assertEquals(Parameters.WX_BIND, pref(Parameters.WX_BIND_OR_LOGIN));
		assertTrue(cancelledEntryFinishes(shadowOf(a).getNextStartedActivity()));
		// Binding stores the union id on the server record and both ids in preferences; the open
		// id is o- plus the union id, as wx() sets it.
		wx("bind", "u-0406");
		assertEquals("u-0406", server.suppliers().get("13904040006").get("unionId").getAsString());
		assertEquals("u-0406|o-u-0406", pref(Parameters.WX_UNIOND) + "|" + pref(Parameters.WX_OPNEID));
		// The label is refreshed on resume, so after pause and resume it reads 知道了 and leads to
		// the trip screen.
		c.pause().resume();
		assertEquals("知道了", a.iKnow.getText().toString());
		a.iKnow.performClick();
		assertEquals(OrderInputActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreatedRegistrationKeepsOneFirstStep() {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class,
				new Intent().putExtra(Parameters.LOGIN_METHOD, Parameters.NO_REGIST_PHONE)).setup().recreate().get();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.content)).getChildCount());
		fillNames(a);
		click(a, R.id.next);
		assertImageStep(a);
	}

	/**
	 * Checks that the Intent targets WXEntryActivity and reports whether the entry screen finishes
	 * when built from it.
	 */
	private static boolean cancelledEntryFinishes(Intent answer) {
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing();
	}

	/** What WXEntryActivity does once WeChat's web exchange has given it the user. */
	private static Intent wx(String method, String unionId) throws Exception {
		// Sets the private userModel field and calls the private login or bind method by
		// reflection. It then waits for the screen to finish and returns the Intent it started.
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		UserModel user = new UserModel();
		user.setUnionid(unionId);
		user.setOpenPlatformId("o-" + unionId);
		field(WXEntryActivity.class, "userModel").set(wx, user);
		Method m = WXEntryActivity.class.getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(wx);
		waitFor(wx::isFinishing);
		return shadowOf(wx).getNextStartedActivity();
	}

	private static RegistActivity toImageStep(String method) {
		RegistActivity a = regist(method);
		fillNames(a);
		// Only NO_REGIST_WX needs phone and code. Seeding the code lets the step pass without a
		// request.
		if (Parameters.NO_REGIST_WX.equals(method)) {
			type(a, R.id.phoneNumber, "13904040007");
			UserSPManager.saveVlaueByKey("phoneCode", "123456");
			type(a, R.id.phoneCode, "123456");
		}
		click(a, R.id.next);
		assertImageStep(a);
		return a;
	}

	/**
	 * Follows the capture-intent path: the photo is written to the EXTRA_OUTPUT path before the OK
	 * result, which carries no data.
	 */
	private static File camera(RegistActivity a, int slot) throws Exception {
		click(a, slot);
		click(a, R.id.takePhoto);
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = image(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		return photo;
	}

	/**
	 * Follows the UseCameraActivity path. Its result carries the saved file's path in image_path
	 * and is fed back unchanged, after which the slot's delete button must show: delete1 for yyzz,
	 * otherwise delete2.
	 */
	private static void smCamera(RegistActivity a, int slot) {
		click(a, slot);
		assertEquals(View.VISIBLE, a.findViewById(R.id.choosePhotoMethod).getVisibility());
		click(a, R.id.takePhoto);
		Intent open = shadowOf(a).getNextStartedActivity();
		UseCameraActivity camera = Robolectric.buildActivity(UseCameraActivity.class, open).setup().get();
		click(camera, R.id.takePicture);
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		Intent result = shadowOf(camera).getResultIntent();
		assertTrue(new File(result.getStringExtra("image_path")).isFile());
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, result);
		assertEquals(View.VISIBLE, a.findViewById(slot == R.id.yyzz ? R.id.delete1 : R.id.delete2).getVisibility());
	}

	/**
	 * Writes a 64 by 48 PNG, so the file is non-empty and decodes as an image.
	 */
	private static File image(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * autoId is the phone. A null unionId adds a JSON null, which gives a supplier without WeChat.
	 */
	private static JsonObject supplier(String phone, String unionId) {
		JsonObject s = new JsonObject();
		s.addProperty("autoId", phone);
		s.addProperty("phone", phone);
		s.addProperty("unionId", unionId);
		s.addProperty("businessLicenseImg", "licence.jpg");
		return s;
	}

	private static RegistActivity regist(String method) {
		return Robolectric.buildActivity(RegistActivity.class, new Intent().putExtra(Parameters.LOGIN_METHOD, method))
				.setup().get();
	}

	private static void fillNames(Activity a) {
		type(a, R.id.companyName, "咸阳国旅");
		type(a, R.id.ssmd, "机场店");
		type(a, R.id.applyerName, "张三");
	}

	/** Focuses the field and types; the next focus elsewhere (or "next") runs its check. */
	private static void type(Activity a, int id, String text) {
		EditText field = a.findViewById(id);
		// The focus request is what makes a later focus change run this field's check.
		field.requestFocus();
		field.setText(text);
	}

	private static void assertTip(Activity a, String tip) {
		click(a, R.id.next);
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
	}

	private static void assertImageStep(Activity a) {
		// Runs pending main-looper work first, so the step change has happened before visibility
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.findViewById(R.id.confirmCommit).isShown());
		assertFalse(a.findViewById(R.id.next).isShown());
	}

	private static void click(Activity a, int id) {
		// performClick returns false when no click listener ran, so this also proves the view
		// handles clicks.
		assertTrue(a.findViewById(id).performClick());
	}

	private static String pref(String key) {
		return UserSPManager.getVlaueByKey(key);
	}

	private static Field field(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
