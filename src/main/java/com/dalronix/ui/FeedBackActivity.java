/*
 * Collects feedback text and accepts it only when it is at least 20 characters long, showing a
 * success toast and closing; shorter text keeps the screen open with a warning.
 */
package com.dalronix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalronix.BaseActivity;
import com.dalronix.R;
import com.dalronix.library.util.ToastUtil;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText feed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initView();
	}
	private void initView(){
		findViewById(R.id.commit).setOnClickListener(this);
		findViewById(R.id.toBack).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		feed = (EditText) findViewById(R.id.feed);
		title.setText("意见反馈");
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.commit:
			// length() counts chars as typed, spaces included, so 20 spaces pass the check.
			if(feed.getText().toString().length()>=20){
				ToastUtil.shortShow("提交成功");
				this.closeActivity();
			}else{
				ToastUtil.shortShow("内容不能少于20字");
			}
			break;
		case R.id.toBack:
			this.closeActivity();
			break;
			
		}
	}
}
