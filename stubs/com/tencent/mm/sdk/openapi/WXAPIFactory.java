// Stand-in for the WeChat SDK (not served here; WeChat sign-in and pay are outside services).
// sendReq answers as the WeChat app would: it starts the app's wxapi.WXEntryActivity (sign-in) or
// wxapi.WXPayEntryActivity (pay) with the answer, and handleIntent hands that answer to onResp.
// Sign-in answers "cancelled" and pay answers unpaid; only a test's own call to answerNextLogin or
// answerNextPay sets another answer, for the next request of that kind only.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String EXTRA_KIND = "wx_standin_kind";
	private static final String EXTRA_ERR_CODE = "wx_standin_errCode";
	private static final String EXTRA_CODE = "wx_standin_code";
	private static final String KIND_LOGIN = "login";
	private static final String KIND_PAY = "pay";

	private static int nextLoginErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	private static String nextLoginCode;
	private static int nextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// appId and checkSignature are ignored here, while the SDK keeps the app id and checks the
		// WeChat app's signature when checkSignature is true.
		return new StandInApi(context);
	}

	/** For tests: the next sign-in answers errCode with this authorization code. */
	public static void answerNextLogin(int errCode, String code) {
		nextLoginErrCode = errCode;
		nextLoginCode = code;
	}

	/** For tests: the next payment answers errCode. */
	public static void answerNextPay(int errCode) {
		nextPayErrCode = errCode;
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Always true in this stub, unlike the SDK, which can return false when WeChat is
			// missing or refuses the registration.
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent answer = new Intent();
			if (req instanceof SendAuth.Req) {
				answer.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.putExtra(EXTRA_KIND, KIND_LOGIN);
				answer.putExtra(EXTRA_ERR_CODE, nextLoginErrCode);
				answer.putExtra(EXTRA_CODE, nextLoginCode);
				nextLoginErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				nextLoginCode = null;
			} else if (req instanceof PayReq) {
				answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.putExtra(EXTRA_KIND, KIND_PAY);
				answer.putExtra(EXTRA_ERR_CODE, nextPayErrCode);
				nextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			} else {
				return false;
			}
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String kind = intent.getStringExtra(EXTRA_KIND);
			BaseResp resp;
			if (KIND_LOGIN.equals(kind)) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				resp = auth;
			} else if (KIND_PAY.equals(kind)) {
				// The pay answer is a bare BaseResp here, while the SDK hands over a PayResp that
				// carries the prepay id.
				resp = new BaseResp() {
				};
			} else {
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			handler.onResp(resp);
			return true;
		}
	}
}
