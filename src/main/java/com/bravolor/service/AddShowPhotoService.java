package com.bravolor.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后的后台上传，LoginActivity 依次以 state 1 和 5 启动。
 * state 1：读手机通讯录，用 addcontact 上传（附近列表的 1度/2度 好友关系靠它）；
 * state 5：用 refreshLocation 上传 LOGIN 里记录的位置。
 * 每个请求有了结果就 stopSelf(startId)。
 */
public class AddShowPhotoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		int state = intent.getIntExtra("state", 0);
		Tools.getLog(0, "aaa", "AddShowPhotoService state = " + state);
		SharedPreferences settings = getSharedPreferences("LOGIN", MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", settings.getString("phone", "-1")));

		// 结果只用来结束本次启动
		ServiceListener listener = new ServiceListener() {

			@Override
			public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
				Message msg = new Message();
				msg.arg1 = startId;
				mHandler.sendMessage(msg);
			}

			@Override
			public void getJSONdataFail(String errcode, String errmsg, int connType) {
				Tools.getLog(0, "aaa", "AddShowPhotoService fail = " + errmsg);
				Message msg = new Message();
				msg.arg1 = startId;
				mHandler.sendMessage(msg);
			}
		};

		switch (state) {
		case 1:
			params.add(new BasicNameValuePair("contacts", readContacts().toString()));
			com.telnefen.bravolor.service.Service.getService("addcontact", null, null, listener)
					.addList(params).request("POST");
			break;
		case 5:
			params.add(new BasicNameValuePair("longitude", settings.getString("longitude", "0.0")));
			params.add(new BasicNameValuePair("latitude", settings.getString("latitude", "0.0")));
			com.telnefen.bravolor.service.Service.getService("refreshLocation", null, null, listener)
					.addList(params).request("POST");
			break;
		default:
			stopSelf(startId);
			break;
		}
		return START_NOT_STICKY;
	}

	/**
	 * 通讯录里的每个号码：[{"name":..,"phone":..}]
	 */
	private JSONArray readContacts() {
		JSONArray contacts = new JSONArray();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return contacts;
		}
		while (cursor.moveToNext()) {
			JSONObject one = new JSONObject();
			try {
				one.put("name", cursor.getString(0));
				one.put("phone", cursor.getString(1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			contacts.put(one);
		}
		cursor.close();
		return contacts;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopSelf(msg.arg1);
		}
	};
}
