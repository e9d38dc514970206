package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.telnefen.bravolor.adapter.CallListAdapter;
import com.telnefen.bravolor.bean.TwoTalkBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 和一个用户聊天：twolist取聊天记录，addChat2发送；MyReceiver收到这个人的推送时用mContext刷新
 */
public class CallActivity extends BaseActivity implements ServiceListener {
	public static CallActivity mContext;
	public String itUserID;
	private String productID;
	private String number;
	private ListView listView;
	private EditText editText;
	private ArrayList<TwoTalkBean> list = new ArrayList<TwoTalkBean>();
	private CallListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_activity);
		mContext = this;
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		SharedPreferences settings = getSharedPreferences("LOGIN", 0);
		number = settings.getString("phone", "-1");
		itUserID = getIntent().getStringExtra("userID");
		productID = getIntent().getStringExtra("productID");
		setTitle(getIntent().getStringExtra("userName"));

		listView = (ListView) findViewById(R.id.list);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		// 自己的消息显示自己的头像
		adapter = new CallListAdapter(this, list, settings.getString("photo", null), click);
		listView.setAdapter(adapter);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
		conn();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext = null;
	}

	/**
	 * 取和itUserID的聊天记录第一页
	 */
	private void conn() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("productid", productID));
			params.add(new BasicNameValuePair("phone", number));
			params.add(new BasicNameValuePair("userid", itUserID));
			params.add(new BasicNameValuePair("currentPage", "1"));
			params.add(new BasicNameValuePair("pageLimit", "10"));
		} catch (Exception e) {
		}
		Service.getService("twolist", null, null, this).addList(params)
				.request("POST");
	}

	private void send() {
		String text = editText.getText().toString().trim();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("phone", number));
			params.add(new BasicNameValuePair("userid", itUserID));
			params.add(new BasicNameValuePair("productid", productID));
			params.add(new BasicNameValuePair("context", text));
			params.add(new BasicNameValuePair("isImage", "0"));
		} catch (Exception e) {
		}
		Service.getService("addChat2", null, null, this).addList(params)
				.request("POST");
	}

	/**
	 * 点图片消息：全屏看大图，点一下关闭
	 */
	CallListAdapter.OnQuerenClick click = new CallListAdapter.OnQuerenClick() {

		@Override
		public void getClick(String url) {
			final Dialog dialog = new Dialog(CallActivity.this,
					android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.activity_show_big_image);
			ImageView image = (ImageView) dialog.findViewById(R.id.image);
			imageLoader.displayImage(url, image);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// TWOLIST: 聊天记录（旧的在前），ADDCHAT2: 发送成功后重新取记录
				if (msg.arg1 == Contanst.TWOLIST) {
					list.clear();
					list.addAll((ArrayList<TwoTalkBean>) msg.obj);
					adapter.notifyDataSetChanged();
					listView.setSelection(list.size() - 1);
				} else if (msg.arg1 == Contanst.ADDCHAT2) {
					editText.setText("");
					conn();
				}
				break;
			case 1:
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(CallActivity.this, message, Toast.LENGTH_LONG).show();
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
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
