/*
 * Shows the details of one order fetched by its ID and lets the user cancel it or book again.
 * onCreate reads the order ID and the isOrders flag from the Intent, binds the views in initView,
 * then getData posts the request. Its result handler parses the JSON into orderModel, and
 * inflateView sets the status text, images and action button from it. The action button's current
 * text then decides what a tap does, and a successful cancel reloads the order so the screen shows
 * its new state.
 */
package com.dalronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalronix.library.util.ToastUtil;
import com.dalronix.library.wdiget.LoadingProgressDialog;
import com.dalronix.model.OrderModel;
import com.dalronix.util.UIUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra keys read in onCreate; IS_ORDERS holding "yes" changes how back and a null
	 * model are handled, see onClick and inflateView.
	 */
	public static String ORDER_ID = "orderId";
	public static String IS_ORDERS = "isOrders";

	private TextView orderNumber;
	private TextView cutLineTwo2;
	private ImageView orderImg;
	private TextView orderStuas;
	private TextView name;
	private TextView phone;
	private TextView plane;
	private TextView useTime;
	private TextView upAddress;
	private TextView downAddress;
	private TextView orderPrice;

	private TextView driverInfo;

	private TextView carInfo;

	private TextView cancleOrder;

	private LinearLayout driverInfoLayout;
	private LinearLayout carInfoLayout;
	
	private RelativeLayout cancleLayout;

	private String orderId;

	/**
	 * Starts as an empty model so click handlers that read it before the first response have an
	 * object to call. It is replaced by the parsed response and can become null, which inflateView
	 * checks.
	 */
	private OrderModel orderModel = new OrderModel();

	/**
	 * One check image per cancel reason, indexed 0 to 5 in the order resonOne to resonSix;
	 * setReasonImg relies on this order.
	 */
	ImageView[] resonImgs = new ImageView[6];

	private Gson gson = new GsonBuilder().create();
	/**
	 * Captures OrderModel as the target type for gson.fromJson in getDataResult.
	 */
	private Type type = new TypeToken<OrderModel>() {
	}.getType();

	/**
	 * Created on the first request and reused afterwards; both request methods show it and both
	 * result handlers dismiss it.
	 */
	private LoadingProgressDialog lp;
	
	private String isOrders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		orderId = getIntent().getStringExtra(ORDER_ID);
		isOrders = getIntent().getStringExtra(IS_ORDERS);
		initView();
		// getData runs after initView because its result handler writes into the views bound
		// there.
		getData();
	}

	private TextView tiJiao;
	private TextView cancleTip;

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("国内接机");
		findViewById(R.id.toBack).setOnClickListener(this);
		orderImg = (ImageView) findViewById(R.id.orderImg);
		orderNumber = (TextView) findViewById(R.id.orderNumber);
		cutLineTwo2 = (TextView) findViewById(R.id.cutLineTwo2);
		orderStuas = (TextView) findViewById(R.id.orderStuas);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		plane = (TextView) findViewById(R.id.plane);
		useTime = (TextView) findViewById(R.id.useTime);
		upAddress = (TextView) findViewById(R.id.upAddress);
		orderPrice = (TextView) findViewById(R.id.orderPrice);
		downAddress = (TextView) findViewById(R.id.downAddress);

		driverInfo = (TextView) findViewById(R.id.driverInfo);

		carInfo = (TextView) findViewById(R.id.carInfo);
		cancleTip = (TextView) findViewById(R.id.cancleTip);

		cancleOrder = (TextView) findViewById(R.id.cancleOrder);
		tiJiao = (TextView) findViewById(R.id.tiJiao);

		driverInfoLayout = (LinearLayout) findViewById(R.id.driverInfoLayout);
		carInfoLayout = (LinearLayout) findViewById(R.id.carInfoLayout);

		cancleLayout = (RelativeLayout) findViewById(R.id.cancleLayout);

		findViewById(R.id.cancleLayout).setOnClickListener(this);
		findViewById(R.id.resonOne).setOnClickListener(this);
		findViewById(R.id.resonThree).setOnClickListener(this);
		findViewById(R.id.resonTwo).setOnClickListener(this);
		findViewById(R.id.resonFive).setOnClickListener(this);
		findViewById(R.id.resonSix).setOnClickListener(this);
		findViewById(R.id.resonFour).setOnClickListener(this);
		findViewById(R.id.tiJiao).setOnClickListener(this);

		findViewById(R.id.cancleOrder).setOnClickListener(this);
		findViewById(R.id.closeCancle).setOnClickListener(this);

		resonImgs[0] = (ImageView) findViewById(R.id.resonOneImg);
		resonImgs[1] = (ImageView) findViewById(R.id.resonTwoImg);
		resonImgs[2] = (ImageView) findViewById(R.id.resonThreeImg);
		resonImgs[3] = (ImageView) findViewById(R.id.resonFourImg);
		resonImgs[4] = (ImageView) findViewById(R.id.resonFiveImg);
		resonImgs[5] = (ImageView) findViewById(R.id.resonSixImg);

	}

	/**
	 * Posts the order ID as a JSON string under the single form key "data", e.g. {"data":
	 * "{\"orderId\":\"123\"}"}. The last argument names getDataResult as the handler, so that
	 * method's name and parameters must stay in step with this string.
	 */
	private void getData() {

		if (lp == null) {
			lp = LoadingProgressDialog.show(this, "加载中...", true);
		} else {
			lp.show();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderId);

		Map<String, Object> gsonMap = new HashMap<String, Object>();
		gsonMap.put("data", gson.toJson(map));
		new CommonHttp(this).postAsync(Constant.GET_ORDER_DETAIL, gsonMap,
				"getDataResult");
	}

	/**
	 * On success parses resultData into orderModel before inflateView reads it. On failure it
	 * shows a network-check toast and leaves the current views as they are; the dialog is
	 * dismissed in both branches.
	 */
	private void getDataResult(boolean flag, String msg, String resultData,
			String methodName) {
		if (flag) {
			orderModel = gson.fromJson(resultData, type);
			lp.dismiss();
			inflateView();
		} else {
			ToastUtil.shortShow("请检查您的网络");
			lp.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.toBack:
			// With isOrders "yes", back only closes. Otherwise REORDER_TO_FRONT with SINGLE_TOP
			// brings an existing OrderInputActivity forward instead of stacking a new one, and
			// this screen then closes.
			if("yes".equals(isOrders)){
				closeActivity();
			}else{
				intent = new Intent();
				intent.setClass(this, OrderInputActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intentTo(intent);
				closeActivity();
			}
			break;
		case R.id.cancleOrder:
			// What a tap does follows the text inflateView gave the button: "取消订单" opens the
			// cancel panel, "重新预定" returns to OrderInputActivity, and any other text, such as the
			// in-progress or finished label, makes the tap do nothing.
			if ("取消订单".equals(cancleOrder.getText().toString())) {
				cancleLayout.setVisibility(View.VISIBLE);
				// When judageTwoTime(useTime, now) returns true the submit button is made active;
				// otherwise it is greyed and its listener removed. The true branch sets the
				// listener again because an earlier false branch may have cleared it.
				if (UIUtils.judageTwoTime(orderModel.getUseTime(),
						System.currentTimeMillis())) {
					tiJiao.setText("提交");
					tiJiao.setBackgroundResource(R.drawable.look_goods_tag_orange_5);
					tiJiao.setOnClickListener(this);
					cancleTip.setVisibility(View.INVISIBLE);
				} else {
					tiJiao.setText("您已过了取消时间，不可取消");
					tiJiao.setBackgroundResource(R.drawable.look_goods_tag_gray_5);
					tiJiao.setOnClickListener(null);
					cancleTip.setVisibility(View.VISIBLE);
				}
			}else if ("重新预定".equals(cancleOrder.getText().toString())) {
				intent = new Intent();
				intent.setClass(this, OrderInputActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intentTo(intent);
				closeActivity();
			}
			break;

		case R.id.closeCancle:
			// Hides the panel without resetting the chosen reason image.
			cancleLayout.setVisibility(View.GONE);
			break;
		case R.id.resonOne:
			setReasonImg(0);
			break;
		case R.id.resonTwo:
			setReasonImg(1);
			break;
		case R.id.resonThree:
			setReasonImg(2);
			break;
		case R.id.resonFour:
			setReasonImg(3);
			break;
		case R.id.resonFive:
			setReasonImg(4);
			break;
		case R.id.resonSix:
			setReasonImg(5);
			break;
		case R.id.tiJiao:
			canclrOrder();
			break;

		}

	}

	/**
	 * Marks only the reason at index flag as selected and resets the other five, e.g. flag 2
	 * selects resonThreeImg. The choice is held only in the images.
	 */
	private void setReasonImg(int flag) {
		for (int i = 0; i < resonImgs.length; i++) {
			
			if (i == flag) {
				resonImgs[i].setImageResource(R.mipmap.icon_selected);
			} else {
				resonImgs[i].setImageResource(R.mipmap.icon_select);
			}
		}
	}

	/**
	 * Sends the cancel request with the same "data" JSON wrapping as getData, using the ID from
	 * the loaded model; the request carries only orderId. cancleOrderResult is the named handler.
	 */
	private void canclrOrder() {

		if (lp == null) {
			lp = LoadingProgressDialog.show(this, "加载中...", true);
		} else {
			lp.show();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderModel.getOrderId());

		Map<String, Object> gsonMap = new HashMap<String, Object>();
		gsonMap.put("data", gson.toJson(map));
		new CommonHttp(this).postAsync(Constant.CANCLE_ORDER, gsonMap,
				"cancleOrderResult");

	}

	/**
	 * On success closes the panel and calls getData again so the screen is redrawn from the
	 * server's new status. On failure the panel stays open so the user can submit again.
	 */
	private void cancleOrderResult(boolean flag, String msg, String resultData,
			String methodName) {
		if (flag) {
			cancleLayout.setVisibility(View.GONE);
			ToastUtil.shortShow("取消成功");
			lp.dismiss();
			getData();
		} else {
			ToastUtil.shortShow("取消失败");
			lp.dismiss();
		}
	}

	/**
	 * When the response parsed to null and the screen was not opened with isOrders "yes", the
	 * order held in MyApplication.orders is shown instead.
	 */
	private void inflateView() {
		if(orderModel==null&&!"yes".equals(isOrders)){
			orderModel = MyApplication.orders;
		}
		// No order to show: the screen keeps its empty layout.
		if (orderModel == null) {
			return;
		}
		// Status "0" takes priority over the driver status: the order shows as cancelled, the
		// driver and car rows hide, and the button offers to book again.
		if ("0".equals(orderModel.getStatus())) { //已取消
			orderStuas.setText("订单已取消");
			orderImg.setImageResource(R.mipmap.icon_cancel);
			cutLineTwo2.setVisibility(View.VISIBLE);
			driverInfoLayout.setVisibility(View.GONE);
			carInfoLayout.setVisibility(View.GONE);
			cancleOrder.setText("重新预定");
			cancleOrder.setBackgroundResource(R.drawable.look_goods_tag_orange_nosolid);
		} else {
			cutLineTwo2.setVisibility(View.GONE);
			// Driver status "1" shows driver and car details. The button offers cancel only while
			// judageTwoTime(useTime, now) is true; otherwise it shows an in-progress label on
			// white, which the click handler ignores.
			if ("1".equals(orderModel.getOrderDriverStatus())) { //已安排派司机
				orderStuas.setText("已安排派司机");
				orderImg.setImageResource(R.mipmap.icon_arrange);
				driverInfoLayout.setVisibility(View.VISIBLE);
				carInfoLayout.setVisibility(View.VISIBLE);
				driverInfo.setText(orderModel.getDriverName() + "  "
						+ orderModel.getDriverPhone());
				carInfo.setText(orderModel.getCarColor() + " "
						+ orderModel.getCarBrand() + " "
						+ orderModel.getVehiclePlateNumber());
				if (UIUtils.judageTwoTime(orderModel.getUseTime(),
						System.currentTimeMillis())) {
					cancleOrder.setText("取消订单");
					cancleOrder.setBackgroundResource(R.drawable.look_goods_tag_orange_nosolid);
				} else {
					cancleOrder.setText("服务进行中");
					cancleOrder
							.setBackgroundColor(getResources().getColor(R.color.white));
				}
				
			} else if ("2".equals(orderModel.getOrderDriverStatus())
					|| "3".equals(orderModel.getOrderDriverStatus())
					|| "4".equals(orderModel.getOrderDriverStatus())) { //服务进行中
				// Statuses "2" to "4" share one display and the same time-based cancel rule as
				// status "1"; only the status text and image differ.
				orderStuas.setText("服务进行中");
				orderImg.setImageResource(R.mipmap.icon_going);
				driverInfoLayout.setVisibility(View.VISIBLE);
				carInfoLayout.setVisibility(View.VISIBLE);
				driverInfo.setText(orderModel.getDriverName() + "  "
						+ orderModel.getDriverPhone());
				carInfo.setText(orderModel.getCarColor() + " "
						+ orderModel.getCarBrand() + " "
						+ orderModel.getVehiclePlateNumber());
				if (UIUtils.judageTwoTime(orderModel.getUseTime(),
						System.currentTimeMillis())) {
					cancleOrder.setText("取消订单");
					cancleOrder.setBackgroundResource(R.drawable.look_goods_tag_orange_nosolid);
				} else {
					cancleOrder.setText("服务进行中");
					cancleOrder
							.setBackgroundColor(getResources().getColor(R.color.white));
				}
			} else if ("5".equals(orderModel.getOrderDriverStatus())) {//已完成
				// Status "5" keeps the details visible and shows a finished label on the button,
				// so tapping it does nothing.
				orderStuas.setText("服务已完成");
				orderImg.setImageResource(R.mipmap.icon_done);
				driverInfoLayout.setVisibility(View.VISIBLE);
				carInfoLayout.setVisibility(View.VISIBLE);
				driverInfo.setText(orderModel.getDriverName() + "  "
						+ orderModel.getDriverPhone());
				carInfo.setText(orderModel.getCarColor() + " "
						+ orderModel.getCarBrand() + " "
						+ orderModel.getVehiclePlateNumber());
				cancleOrder.setText("服务已完成");
				cancleOrder
				.setBackgroundColor(getResources().getColor(R.color.white));
			} else {//非上述情况，均认为是订单确认中
				// Any other driver status, null included, counts as awaiting confirmation. Cancel
				// is offered here without the time check, which is applied when the panel opens.
				orderStuas.setText("订单确认中");
				orderImg.setImageResource(R.mipmap.icon_confirm);
				driverInfoLayout.setVisibility(View.GONE);
				carInfoLayout.setVisibility(View.GONE);
				cancleOrder.setText("取消订单");
				cancleOrder.setBackgroundResource(R.drawable.look_goods_tag_orange_nosolid);
			}

		}
		// Fields common to every state are filled last; string concatenation prints "null" for a
		// missing value, e.g. a null price gives "￥null".
		orderNumber.setText("订单号：" + orderModel.getOrderId());
		name.setText(orderModel.getCustomerName());
		phone.setText(orderModel.getCustomerMobile());
		plane.setText(orderModel.getFilghtNumber());
		useTime.setText(UIUtils.getTime(orderModel.getUseTime()));
		upAddress.setText(orderModel.getDuseLocationAddress());
		downAddress.setText(orderModel.getAuseLocationAddress());
		orderPrice.setText("￥" + orderModel.getPrice());
	}
}
