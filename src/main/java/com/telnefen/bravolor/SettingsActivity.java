/*
 * Toggles whether other users can see this user's sold and bought items. A tap sends the opposite
 * of the current isOpen to updateIsOpen. sendOpen remembers the requested value, and only an
 * OPENGOODS success copies it into isOpen, redraws the switch and sets result 12. A failure leaves
 * the switch unchanged and shows the server message.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置：是否让别人看到我的已出售和已购入（isOpen，"0"为不让看）。改动成功后结果码12，个人中心重新加载。
 */
public class SettingsActivity extends BaseActivity implements ServiceListener {

	RelativeLayout showGoodsLayout;
	ImageView openImage, closeImage;
	/**
	 * isOpen is the value the screen shows. sendOpen is the value of the request in flight.
	 */
	String number, isOpen, sendOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_conversation_settings);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		number = getSharedPreferences("LOGIN", 0).getString("phone", "-1");
		isOpen = getIntent().getStringExtra("isOpen");

		showGoodsLayout = (RelativeLayout) findViewById(R.id.setting_showgoodslayout);
		openImage = (ImageView) findViewById(R.id.setting_showgoodslayout_image1);
		closeImage = (ImageView) findViewById(R.id.setting_showgoodslayout_image2);
		showOpen();
		showGoodsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any value other than "0", including a missing extra, counts as open, so tapping
				// sends "0".
				conn("0".equals(isOpen) ? "1" : "0");
			}
		});
	}

	// 开关：image1 表示让看，image2 表示不让看
	private void showOpen() {
		// Only "0" shows the closed image. Every other value shows the open one.
		if ("0".equals(isOpen)) {
			openImage.setVisibility(View.GONE);
			closeImage.setVisibility(View.VISIBLE);
		} else {
			openImage.setVisibility(View.VISIBLE);
			closeImage.setVisibility(View.GONE);
		}
	}

	private void conn(String open) {
		sendOpen = open;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("phone", number));
			params.add(new BasicNameValuePair("isOpen", open));
		} catch (Exception e) {
		}
		Service.getService("updateIsOpen", null, null, this).addList(params).request("POST");
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.arg1 == Contanst.OPENGOODS) {
					isOpen = sendOpen;
					showOpen();
					// Result 12 tells the calling screen the setting changed.
					setResult(12);
				}
				break;
			case 1:
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = bean;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	@Override
	public void getJSONdataFail(String errcode, String errmsg, int connType) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errmsg;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
}
