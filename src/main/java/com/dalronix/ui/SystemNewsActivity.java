/*
 * Static system messages screen: it sets its title and closes on the back button, and nothing else
 * is loaded or shown by this code.
 */
package com.dalronix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalronix.BaseActivity;
import com.dalronix.R;

/**
 * 系统消息
 */
public class SystemNewsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_news);
		((TextView) findViewById(R.id.title)).setText("系统消息");
		findViewById(R.id.toBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}
}
