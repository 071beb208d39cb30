/*
 * Address search screen: each edit to the input asks the platform Geocoder for up to ten matches
 * on a background thread, then fills the list on the UI thread. The addresses list and the adapter
 * are refilled together in the same order, so a tapped row's position picks its Address. Tapping a
 * row returns the place name, first address line and coordinates to the screen that started this
 * one, then closes the screen.
 */
package com.dalronix.map;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalronix.BaseActivity;
import com.dalronix.R;
import com.dalronix.common.Parameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索：输入关键字，列出匹配的地点，点击后把地点返回给下单界面（结果码 100）
 */
public class InputtipsActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
	/**
	 * Kept in step with the adapter's rows; only showAddresses clears and refills it.
	 */
	private final List<Address> addresses = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputtips);
		((TextView) findViewById(R.id.title)).setText("搜索地址");
		findViewById(R.id.toBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		geocoder = new Geocoder(this);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		((EditText) findViewById(R.id.input)).addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(final Editable s) {
		final String words = s.toString().trim();
		// Blank input starts no lookup and leaves the earlier results on screen.
		if (words.length() == 0) {
			return;
		}
		// Geocoder lookups block, so each change runs its lookup on a new thread. Nothing cancels
		// earlier lookups, so the list shows the results of whichever one finishes last.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final List<Address> found = geocoder.getFromLocationName(words, 10);
					// The adapter and the list may only be touched on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAddresses(found);
						}
					});
				} catch (IOException e) {
					// On a lookup error the list stays as it was.
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showAddresses(List<Address> found) {
		addresses.clear();
		adapter.clear();
		// A null result simply empties the list.
		if (found != null) {
			for (Address address : found) {
				addresses.add(address);
				adapter.add(address.getFeatureName() + "  " + address.getAddressLine(0));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Address address = addresses.get(position);
		Intent data = new Intent();
		data.putExtra(Parameters.ADDRESS_NAME, address.getFeatureName());
		data.putExtra(Parameters.ADDRESS, address.getAddressLine(0));
		data.putExtra(Parameters.LONGITUDE, String.valueOf(address.getLongitude()));
		data.putExtra(Parameters.LATITUDE, String.valueOf(address.getLatitude()));
		// The result code is 100, not RESULT_OK, so the receiving screen has to test for 100.
		setResult(100, data);
		closeActivity();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
