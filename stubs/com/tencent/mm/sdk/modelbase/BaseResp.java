// Stand-in for the WeChat SDK (not served here; WeChat sign-in and pay are outside services).
package com.tencent.mm.sdk.modelbase;

/** The WeChat app's answer to a request. */
public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
