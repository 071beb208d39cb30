/*
 * Order-entry and WeChat payment screen: it shows trip details from the CustomModel passed in the
 * launching intent, checks the passenger name and phone, posts the order as JSON to the
 * INSERT_ORDER endpoint and, on success, builds a WeChat PayReq from the returned signing data.
 * The returned order is kept in MyApplication.orders and its id in preferences under orderId,
 * which deleteFailOrder and the success screen later read. A single loading dialog stays up from
 * the order post until the request is handed to WeChat. The static fields expose the latest
 * instance and its pay-failure panel beyond this object.
 */
package com.dalronix.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalronix.BaseActivity;
import com.dalronix.MyApplication;
import com.dalronix.R;
import com.dalronix.common.Constant;
import com.dalronix.http.CommonHttp;
import com.dalronix.library.util.StringUtil;
import com.dalronix.library.util.ToastUtil;
import com.dalronix.library.wdiget.LoadingProgressDialog;
import com.dalronix.manager.UserSPManager;
import com.dalronix.model.CustomModel;
import com.dalronix.model.WXZFInfoModel;
import com.dalronix.util.UIUtils;
import com.dalronix.util.UserUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener {
	private LoadingProgressDialog lp;

	private TextView useTime;
	private TextView upAddress;
	private TextView downAddress;
	private TextView carType;
	private TextView price;
	private EditText name;
	private EditText phone;
	private CustomModel customModel;
	/**
	 * Static, so each new instance overwrites them; they point at the most recently created
	 * screen.
	 */
	public static RelativeLayout payFailLayout;
	public static PayActivity payActivity;

	private Gson gson = new GsonBuilder().create();
	/**
	 * WXZFInfoModel is not generic, so this token resolves to the plain class; it is used to parse
	 * the order-creation response.
	 */
	Type type = new TypeToken<WXZFInfoModel>() {
	}.getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		payActivity = PayActivity.this;
		// Must be read before initView, because inflateView dereferences it; the launching intent
		// has to carry a CustomModel under customInfo.
		customModel = getIntent().getParcelableExtra("customInfo");
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("填写订单");
		useTime = (TextView) findViewById(R.id.useTime);
		upAddress = (TextView) findViewById(R.id.upAddress);
		downAddress = (TextView) findViewById(R.id.downAddress);
		carType = (TextView) findViewById(R.id.carType);
		price = (TextView) findViewById(R.id.price);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		findViewById(R.id.toBack).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		// onClick has no case for this id, so taps on the panel are taken and ignored.
		findViewById(R.id.payFailLayout).setOnClickListener(this);
		payFailLayout = (RelativeLayout) findViewById(R.id.payFailLayout);
		inflateView();
	}

	private void inflateView() {
		useTime.setText(UIUtils.getTime(customModel.getUseTime()));
		upAddress.setText(customModel.getDuseLocationDetailAddress());
		downAddress.setText(customModel.getAuseLocationDetailAddress());
		price.setText("￥" + customModel.getPrice());
		setCarType(customModel.getVehicleType());
		findViewById(R.id.wxPay).setOnClickListener(this);
	}

	/**
	 * Maps the vehicle codes "1" to "4" onto a label; any other code leaves the text as the layout
	 * set it.
	 */
	private void setCarType(String type) {
		switch (type) {
		case "1":
			carType.setText("经济型");
			break;
		case "2":
			carType.setText("舒适型");
			break;
		case "3":
			carType.setText("商务型");
			break;

		case "4":
			carType.setText("豪华型");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toBack:
			closeActivity();
			break;
		case R.id.wxPay:
			// Checks run in order: a name that is empty after trimming stops here, then the
			// trimmed phone must pass UIUtils.checkNumber, and only when both pass is the order
			// sent.
			if (StringUtil.isBlank(name.getText().toString().trim())) {
				ToastUtil.shortShow("请填写乘车人姓名");
			} else {
				if (UIUtils.checkNumber(phone.getText().toString().trim())) {
					getPayInfo();
				} else {
					ToastUtil.shortShow("请填写正确的电话号码");
				}
			}
			break;
		case R.id.sure:
			deleteFailOrder();
			break;
		}
	}

	private void deleteFailOrder() {
		// Sends the stored orderId wrapped as a JSON string under the single key data; the last
		// argument names deleteFailOrderResult as the result handler.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", UserSPManager.getVlaueByKey("orderId"));
		Map<String, Object> gsonMap = new HashMap<String, Object>();
		gsonMap.put("data", gson.toJson(map));
		new CommonHttp(this).postAsync(Constant.DELETE_FAIL_ORDER, gsonMap,
				"deleteFailOrderResult");
	}

	private void deleteFailOrderResult(boolean flag, String msg,
			String resultData, String methodName) {
		// Both outcomes hide the pay-failure panel; success only adds a log line.
		if (flag) {
			Log.e("ww", "删除成功");
			PayActivity.payFailLayout.setVisibility(View.GONE);
		} else {
			PayActivity.payFailLayout.setVisibility(View.GONE);
		}
	}

	private void getPayInfo() {
		// The dialog is created once and reused on later attempts; getPayInfoResult or wxPay
		// dismisses it on every path.
		if (lp == null) {
			lp = LoadingProgressDialog.show(PayActivity.this, "正在支付", true);
		} else {
			lp.show();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("supplierCode",
				UserSPManager.getVlaueByKey("supplierCode"));
		map.put("userId", UserUtil.getUserId());
		map.put("useTime", customModel.getUseTime());
		map.put("patternType", customModel.getPatternType());
		map.put("filghtNumber", customModel.getFilghtNumber());
		map.put("duseLocationDetailAddress",
				customModel.getDuseLocationDetailAddress());
		map.put("duseLocationLongitude",
				customModel.getDuseLocationLongitude());
		map.put("duseLocationLatitude", customModel.getDuseLocationLatitude());
		map.put("auseLocationDetailAddress",
				customModel.getAuseLocationDetailAddress());
		map.put("auseLocationLongitude",
				customModel.getAuseLocationLongitude());
		map.put("auseLocationLatitude", customModel.getAuseLocationLatitude());
		map.put("price", customModel.getPrice());
		map.put("vehicleType", customModel.getVehicleType());
		map.put("customerName", name.getText().toString().trim());
		map.put("customerMobile", phone.getText().toString().trim());
		Map<String, Object> gsonMap = new HashMap<String, Object>();
		// The whole order is serialized to one JSON string and sent as the form value data, the
		// same envelope deleteFailOrder uses.
		gsonMap.put("data", gson.toJson(map));
		new CommonHttp(this).postAsync(Constant.INSERT_ORDER, gsonMap,
				"getPayInfoResult");

	}

	private void getPayInfoResult(boolean flag, String msg, String resultData,
			String methodName) {
		// On success the response body is parsed into WXZFInfoModel and the dialog stays up until
		// wxPay finishes; on failure the server message is shown.
		if (flag) {
			WXZFInfoModel wxzfInfoModel = gson.fromJson(resultData, type);
			wxPay(wxzfInfoModel);
		} else {
			lp.dismiss();
			ToastUtil.shortShow(msg);
		}
	}

	private void wxPay(WXZFInfoModel wxzfInfoModel) {
		// Saved before the payment request, so the order id is kept for deleteFailOrder and the
		// success screen even if payment is not completed.
		UserSPManager.saveVlaueByKey("orderId", wxzfInfoModel.getOrders()
				.getOrderId());
		MyApplication.orders = wxzfInfoModel.getOrders();
		MyApplication.orders.setAuseLocationAddress(customModel
				.getAuseLocationDetailAddress());
		MyApplication.orders.setDuseLocationAddress(customModel
				.getDuseLocationDetailAddress());
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.APP_ID_WX);
		PayReq request = new PayReq();
		request.appId = Constant.APP_ID_WX;
		request.partnerId = Constant.APP_WX_PARTNEID;
		request.prepayId = wxzfInfoModel.getWxappSing().getPrepayid();
		// Fixed value the WeChat pay API expects for app payments; the remaining fields come from
		// the server's wxappSing data.
		request.packageValue = "Sign=WXPay";
		request.nonceStr = wxzfInfoModel.getWxappSing().getNoncestr();
		request.timeStamp = wxzfInfoModel.getWxappSing().getTimestamp();
		request.sign = wxzfInfoModel.getWxappSing().getSign();
		// sendReq returns false when the request cannot be handed to WeChat; either way the dialog
		// closes here, since the pay result comes back outside this method.
		if (!api.sendReq(request)) {
			lp.dismiss();
			ToastUtil.shortShow("请您打开微信，再重新支付");
		} else {
			lp.dismiss();
		}
	}
}
