/*
 * Entry screen that receives a WeChat payment result. onCreate hands the intent to the SDK, which
 * calls onResp. Success brings the payment-success screen forward; anything else shows the failure
 * view held in PayActivity's static field. The screen closes in both cases.
 */
package com.dalronix.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalronix.BaseActivity;
import com.dalronix.common.Constant;
import com.dalronix.ui.PayActivity;
import com.dalronix.ui.WXZFSuccessActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：成功进入支付成功界面，否则在支付界面显示支付失败
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built with the app id from Constant; handleIntent passes the result to onResp on this
		// object.
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.APP_ID_WX);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
			Intent intent = new Intent(this, WXZFSuccessActivity.class);
			// REORDER_TO_FRONT brings an existing success screen forward instead of stacking a
			// second one, and SINGLE_TOP reuses the screen when it is already on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intentTo(intent);
		} else if (PayActivity.payFailLayout != null) {
			PayActivity.payFailLayout.setVisibility(View.VISIBLE);
		}
		// Runs on both paths, so this screen never stays visible.
		closeActivity();
	}
}
