/*
 * Server endpoint addresses and WeChat settings, all fixed once when the class first loads. Every
 * endpoint is BASE_URL plus a path. The property therefore has to be set before anything touches
 * Constant; setting it later changes none of these values.
 */
package com.dalronix.common;

/**
 * 服务器地址与第三方平台配置
 *
 * The server's base address is a setting: the system property "dalronix.server" (this machine by
 * default), read once when the class loads. The WeChat values are settings too, read from system
 * properties, with no real keys in the code. A test number that logs in without a code is a
 * setting too, "dalronix.testPhone", unset (none) by default.
 */
public class Constant {
	/**
	 * The base must end with "/", because each path below is appended directly; without it the
	 * host and the path would run together.
	 */
	public static final String BASE_URL = System.getProperty("dalronix.server", "http://localhost:8080/");

	public static final String GET_PHONE_CODE = BASE_URL + "supplier/getPhoneCode";
	public static final String PHONE_LOGIN = BASE_URL + "supplier/phoneLogin";
	public static final String WECHAT_LOGIN = BASE_URL + "supplier/wechatLogin";
	public static final String UPDATE_WX_ID = BASE_URL + "supplier/updateWxId";
	public static final String UPDATE_USER_INFO = BASE_URL + "supplier/updateUserInfo";
	public static final String GET_QINIU_TOKEN = BASE_URL + "file/getQiniuToken";
	public static final String GET_ORDER_PRICE = BASE_URL + "order/getOrderPrice";
	public static final String INSERT_ORDER = BASE_URL + "order/insertOrder";
	public static final String GET_ORDER_DETAIL = BASE_URL + "order/getOrderDetail";
	public static final String CANCLE_ORDER = BASE_URL + "order/cancleOrder";
	public static final String DELETE_FAIL_ORDER = BASE_URL + "order/deleteFailOrder";
	public static final String GET_HISTORY_ORDERS = BASE_URL + "order/getHistoryOrders";

	public static final String APP_ID_WX = System.getProperty("dalronix.wx.appId", "");
	public static final String APP_WX_SECRET = System.getProperty("dalronix.wx.secret", "");
	public static final String APP_WX_PARTNEID = System.getProperty("dalronix.wx.partnerId", "");
	/**
	 * Null when the property is unset, unlike the WeChat values above, which fall back to a
	 * default.
	 */
	public static final String TEST_PHONE = System.getProperty("dalronix.testPhone");
}
