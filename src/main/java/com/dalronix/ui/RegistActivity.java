/*
 * Registration screen that shows either a fragment flow for entering user details or a success
 * panel whose button binds WeChat or leaves for order entry. loginMethod from the intent picks the
 * initial layout, and onResume can switch to the success panel once both a WeChat union id and a
 * phone are stored. The button's action is chosen by its current label, so whatever text initView
 * or onResume set decides what a tap does.
 */
package com.dalronix.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalronix.BaseActivity;
import com.dalronix.R;
import com.dalronix.common.Constant;
import com.dalronix.common.Parameters;
import com.dalronix.fragment.UserImageFeagment;
import com.dalronix.fragment.UserInfoFragment;
import com.dalronix.library.util.StringUtil;
import com.dalronix.manager.UserSPManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注册
 * 
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Indexed by tab; each index also serves as the fragment tag, so tag "1" is the fragment at
	 * fragments[1].
	 */
	Fragment[] fragments = new Fragment[3];
	public FrameLayout frameLayout;
	private IWXAPI WXapi;
	public RelativeLayout commitSuccsee;
	public TextView iKnow;
	public TextView titleText;
	public String loginMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_activity);
		loginMethod = getIntent().getStringExtra(Parameters.LOGIN_METHOD);
		initView();
		// On a fresh start only fragment 0 is added; on recreation initView has just built new
		// fragments, so those restored by tags "0" and "1" replace them, and the one not hidden
		// becomes curIndex.
		if (savedInstanceState == null) {
			FragmentTransaction fTransaction = getFragmentManager()
					.beginTransaction();
			fTransaction.add(R.id.content, fragments[0], "0");// 往content中添加0号Fragment
			fTransaction.commit();
		} else {
			// 重建时系统已恢复原有的Fragment，用它们代替新建的
			for (int i = 0; i < 2; i++) {
				Fragment restored = getFragmentManager().findFragmentByTag("" + i);
				if (restored != null) {
					fragments[i] = restored;
					if (!restored.isHidden()) {
						curIndex = i;
					}
				}
			}
		}
	}

	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.content);
		fragments[0] = new UserInfoFragment();
		fragments[1] = new UserImageFeagment();
		commitSuccsee = (RelativeLayout) findViewById(R.id.commitSuccsee);
		titleText = (TextView) findViewById(R.id.title);
		iKnow = (TextView) findViewById(R.id.iKnow);
		iKnow.setOnClickListener(this);
		// Other login methods leave the panel and container as the layout declares them.
		if (Parameters.REGIST_NOY_WX.equals(loginMethod)) {
			commitSuccsee.setVisibility(View.VISIBLE);
			iKnow.setText("绑定微信");
			titleText.setText("提交成功");
			frameLayout.setVisibility(View.GONE);
		} else if (Parameters.NO_REGIST_PHONE.equals(loginMethod)) {
			frameLayout.setVisibility(View.VISIBLE);
		} else if (Parameters.NO_REGIST_WX.equals(loginMethod)) {
			frameLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped for the two NO_REGIST methods, so those keep the fragment flow; otherwise this
		// runs on every resume, and its "知道了" label replaces the bind-WeChat label, turning the
		// next tap into navigation.
		if (!Parameters.NO_REGIST_PHONE.equals(loginMethod) && !Parameters.NO_REGIST_WX.equals(loginMethod)) {
			if (StringUtil.isNotBlank(UserSPManager
					.getVlaueByKey(Parameters.WX_UNIOND))
					&& StringUtil.isNotBlank(UserSPManager
							.getVlaueByKey(Parameters.PHONE))) {
				// 微信和手机号都已保存时显示提交成功
				commitSuccsee.setVisibility(View.VISIBLE);
				iKnow.setText("知道了");
				titleText.setText("提交成功");
				frameLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The new fragment is shown, or added with its index as tag, and the current one hidden in one
	 * transaction; onResume and onPause are called directly because hide and show do not trigger
	 * them.
	 */
	public void setTab(int idx) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (fragments[idx].isAdded()) {
			fragments[idx].onResume();
			ft.show(fragments[idx]);
		} else {
			ft.add(R.id.content, fragments[idx], "" + idx);
		}
		fragments[curIndex].onPause();
		ft.hide(fragments[curIndex]);
		ft.commit();
		curIndex = idx;
	}

	private int curIndex = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iKnow:
			// 按钮为绑定微信时发起微信授权，否则跳转到OrderInputActivity
			if ("绑定微信".equals(iKnow.getText().toString().trim())) {
				UserSPManager.saveVlaueByKey(Parameters.WX_BIND_OR_LOGIN, Parameters.WX_BIND);
				WXapi = WXAPIFactory.createWXAPI(this, Constant.APP_ID_WX,
						true);
				WXapi.registerApp(Constant.APP_ID_WX);
				SendAuth.Req req = new SendAuth.Req();
				// snsapi_userinfo asks for the user's profile; state is returned unchanged in the
				// auth response.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo";
				WXapi.sendReq(req);
			} else {
				UserSPManager.saveVlaueByKey("status", "0");
				Intent intent = new Intent();
				intent.setClass(RegistActivity.this, OrderInputActivity.class);
				// These flags bring an existing OrderInputActivity forward instead of stacking a
				// new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intentTo(intent);
			}
			break;
		}
	}
}
