/*
 * Read-only profile screen that fills its text views from values stored through UserSPManager and
 * closes on the back button.
 */
package com.dalronix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalronix.BaseActivity;
import com.dalronix.R;
import com.dalronix.common.Parameters;
import com.dalronix.library.util.StringUtil;
import com.dalronix.manager.UserSPManager;

public class UserInfoActivity extends BaseActivity {
	private TextView name;
	private TextView phone;
	private TextView lvshe;
	private TextView lvdian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
	}
	private void initView() {
		((TextView) findViewById(R.id.title)).setText("个人信息");
		name = (TextView) findViewById(R.id.name);
		// Values are read once at creation, so later changes to the stored fields show only when
		// the screen is reopened.
		name.setText(UserSPManager.getVlaueByKey(Parameters.REALNAME));
		phone = (TextView) findViewById(R.id.phone);
		phone.setText(UserSPManager.getVlaueByKey(Parameters.PHONE));
		lvshe = (TextView) findViewById(R.id.lvshe);
		lvdian = (TextView) findViewById(R.id.lvdian);
		lvshe.setText(UserSPManager.getVlaueByKey(Parameters.COMPANY_NAME));
		// A supplier name that StringUtil treats as blank is shown as an empty string.
		if (StringUtil.isNotBlank(UserSPManager.getVlaueByKey(Parameters.SUPPLIER_NAME))) {
			lvdian.setText(UserSPManager.getVlaueByKey(Parameters.SUPPLIER_NAME));
		} else {
			lvdian.setText("");
		}
		findViewById(R.id.toBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}
}
