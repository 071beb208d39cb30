/*
 * Keys shared by preferences and by the extras that screens hand each other. A sender and a
 * receiver must use the same constant, because only the string value links them.
 */
package com.dalronix.common;

/**
 * 偏好设置的键与页面间传递的参数名
 */
public class Parameters {
	public static final String STATUS = "status";
	public static final String SUPPLIERCODE = "supplierCode";
	/**
	 * The value is "autoId", the same name as UserModel's autoId field.
	 */
	public static final String USER_ID = "autoId";
	public static final String WX_UNIOND = "unionId";
	public static final String WX_OPNEID = "openPlatformId";
	public static final String PHONE = "phone";
	public static final String SUPPLIER_NAME = "supplierName";
	public static final String COMPANY_NAME = "supplierDepartment";
	public static final String REALNAME = "realName";

	// 微信授权用于登录还是绑定
	public static final String WX_BIND_OR_LOGIN = "wxBindOrLogin";
	/**
	 * WXLOGIN and WX_BIND are the two values stored under WX_BIND_OR_LOGIN.
	 */
	public static final String WXLOGIN = "wxLogin";
	public static final String WX_BIND = "wxBind";

	// 进入注册页面的方式
	public static final String LOGIN_METHOD = "loginMethod";
	/**
	 * The three values that can be stored under LOGIN_METHOD.
	 */
	public static final String REGIST_NOY_WX = "registNoWx";
	public static final String NO_REGIST_PHONE = "noRegistPhone";
	public static final String NO_REGIST_WX = "noRegistWx";

	// 地址搜索的结果
	public static final String ADDRESS_NAME = "addressName";
	/**
	 * InputtipsActivity puts these four keys in its result intent, with the coordinates turned
	 * into text by String.valueOf(double).
	 */
	public static final String ADDRESS = "address";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
}
