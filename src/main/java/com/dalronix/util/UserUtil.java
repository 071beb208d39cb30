/*
 * Static helpers that read and clear the logged-in user's data held by UserSPManager.
 */
package com.dalronix.util;

import com.dalronix.common.Parameters;
import com.dalronix.library.util.StringUtil;
import com.dalronix.manager.UserSPManager;
import com.dalronix.model.UserModel;

/**
 *  用户信息管理类
 */
public class UserUtil {

	//是否登录
	public static boolean isUserLogin(){
		// A user counts as logged in exactly when the stored autoId is not empty by
		// StringUtil.isEmpty.
		return !StringUtil.isEmpty(UserSPManager.getCurrentUser().getAutoId());
	}

	//获取用户id
	public static String getUserId(){
		// Whatever StringUtil.isEmpty treats as empty comes back as an empty string instead of the
		// raw value.
		return StringUtil.isEmpty(UserSPManager.getCurrentUser().getAutoId())? "" : UserSPManager.getCurrentUser().getAutoId();
	}

	//获取第三方开放id
	public static String getUID(){
		return StringUtil.isEmpty(UserSPManager.getCurrentUser().getUnionid())? "" : UserSPManager.getCurrentUser().getUnionid();
	}

	//获取用户信息
	public static UserModel getLoginUserInfo(){
		return UserSPManager.getCurrentUser();
	}

	//获取司机的状态
	public static String getDriverStatus(){
		return StringUtil.isEmpty(UserSPManager.getVlaueByKey("driverStatus")) ? "" : UserSPManager.getVlaueByKey("driverStatus");
	}

	//退出时清除信息，未清空所有 保存了用户手机号信息
	public static void clearLoginInfo(){
		// Logs out by overwriting each key with an empty string rather than removing it.
		UserSPManager.saveVlaueByKey(Parameters.STATUS, "");
		UserSPManager.saveVlaueByKey(Parameters.WX_OPNEID, "");
		UserSPManager.saveVlaueByKey(Parameters.WX_UNIOND, "");
		UserSPManager.saveVlaueByKey(Parameters.SUPPLIERCODE, "");
		UserSPManager.saveVlaueByKey(Parameters.USER_ID, "");
	}
}
