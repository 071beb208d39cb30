/*
 * Payment-success screen: on creation it finishes the car-selection screen through its static
 * reference, and its two buttons return to order entry or open the order details, closing this
 * screen either way.
 */
package com.dalronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalronix.BaseActivity;
import com.dalronix.R;
import com.dalronix.manager.UserSPManager;

/*微信支付成功界面*/
public class WXZFSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zf_succse);
		findViewById(R.id.toBack).setOnClickListener(this);
		findViewById(R.id.chaKanInfo).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("支付成功");
		// Needs ChooseCarActivity.chooseCarActivity to be non-null when this screen opens.
		ChooseCarActivity.chooseCarActivity.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toBack:
			Intent intent = new Intent();
			intent.setClass(WXZFSuccessActivity.this,
					OrderInputActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intentTo(intent);
			closeActivity();
			break;
		case R.id.chaKanInfo:
			Intent intent2 = new Intent();
			intent2.setClass(WXZFSuccessActivity.this,
					ConfirmOrderActivity.class);
			// Reads the id PayActivity.wxPay saved before launching the WeChat payment.
			intent2.putExtra("orderId",
					UserSPManager.getVlaueByKey("orderId"));
			intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intentTo(intent2);
			closeActivity();
			break;
		}
	}
}
