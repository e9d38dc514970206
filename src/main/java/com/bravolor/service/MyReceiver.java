/*
 * Receives push broadcasts from the JPush library and acts on them. onReceive first pulls a JSON
 * object out of the intent extras through printBundle and stores its "type", "userid", "productid"
 * and "applyid" values in fields. It then branches on the intent action, so the fields must be
 * filled before that switch reads them. A custom message is re-broadcast inside the app, and an
 * opened notification starts the chat or product screen or posts an applyByid request. The reply
 * to that request comes back through the ServiceListener callbacks, which post it to mHandler.
 */
package com.bravolor.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.telnefen.bravolor.CallActivity;
import com.telnefen.bravolor.ProductActivity;
import com.telnefen.bravolor.bean.OrderBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver implements ServiceListener {
	private static final String TAG = "MyReceiver";
	/**
	 * Set at the start of each onReceive call.
	 */
	Context context;
	private int statusCode = 0;

	String productid;
	String applyid;
	static boolean istalk;
	/**
	 * Push kind read from the JSON "type" key. It is assigned only when that key is present, so
	 * otherwise it keeps its previous value (0 at first) and then matches no case.
	 */
	int type = 0;
	// type 1 的发送者，点开通知时打开和他的聊天
	int userid = 0;
	private HashMap<String,Integer> hashmap;

	/**
	 * Gets the top task's activity as a flattened component-name string through the given
	 * activity's ActivityManager. It returns null when the activity is null; onReceive passes
	 * CallActivity.mContext, so the result is null when no chat screen reference exists.
	 */
	String getTopActivity(Activity context) {
		// 需要权限android.permission.GET_TASKS
		String topActivity = null;
		if (context != null) {

			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
			if (runningTaskInfos != null) {
				topActivity = (runningTaskInfos.get(0).topActivity).toString();
			}
		}
		return topActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		hashmap = new HashMap<String, Integer>();
		Bundle bundle = intent.getExtras();
		bundle.getString(JPushInterface.EXTRA_EXTRA);
		// Read before parsing so that the type 1 branch can tell whether the chat screen is in
		// front.
		String nowActivityName = getTopActivity(CallActivity.mContext);
		SharedPreferences settings = context.getSharedPreferences(
				"LOGIN", Context.MODE_PRIVATE);
		// "-1" is sent as the phone parameter when no login phone was stored.
		String number = settings.getString("phone", "-1");
		try {
			Tools.getLog(0, "aaa", "printBundle(bundle) === " + printBundle(bundle));
			// If printBundle finds no braces it returns "", the JSONObject constructor throws, and
			// the catch below only logs; the action dispatch still runs with whatever the fields
			// already hold.
			JSONObject result = new JSONObject(printBundle(bundle));
			if(result.has("type")){
					type = result.getInt("type");
				}
			if (type == 1) {
				Tools.getLog(0, "aaa", "type == 1");
				// Reset so that a push without "userid" yields 0 instead of the previous sender.
				userid = 0;
				if(result.has("userid")){
					userid = result.getInt("userid");
				}
			if(result.has("productid")){
				productid = result.getString("productid");
			}
			Tools.getLog(0, "aaa", "getTopActivity ====== " + nowActivityName);
			// The sender check happens only when the top activity name contains "CallActivity".
			if (nowActivityName == null || !nowActivityName.contains("CallActivity")) {
				if(result.has("productid")){
					productid = result.getString("productid");
				}
			} else {
				Tools.getLog(0, "aaa", "CallActivity");
				// The comparison is made as strings: userid 25 matches itUserID "25".
				if (CallActivity.mContext.itUserID .equals(userid + "")) {
				Tools.getLog(0, "aaa", "当前聊天室同一人");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					
					params.add(new BasicNameValuePair("productid",productid));
					params.add(new BasicNameValuePair("phone",number));
					params.add(new BasicNameValuePair("userid",userid+""));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageLimit", "10"));
				} catch (Exception e) {
				}
					// The chat screen is the listener here, so it receives the first page (10
					// entries) of the conversation list directly.
					Service.getService("twolist", null, null,
					CallActivity.mContext).addList(params)
					.request("POST");
					Bundle bundle1 = intent.getExtras();
					int mNotificationId = bundle1.getInt(JPushInterface.
					EXTRA_NOTIFICATION_ID);
					// The open chat is refreshed, so the notification is cleared, and the return
					// skips the action dispatch below, so no new activity is started.
					JPushInterface.clearNotificationById(context, mNotificationId);
					return ;
				}
			}

		} else if (type == 2) {
				Tools.getLog(0, "aaa", "type == 2");
				if(result.has("productid")){
					productid = result.getString("productid");
				}
			} else if(type==3){
				Tools.getLog(0, "aaa", "type == 3");
				if(result.has("applyid")){
					applyid = result.getString("applyid");
				}
			}else if(type==4){
				Tools.getLog(0, "aaa", "type == 4");
				if(result.has("applyid")){
					applyid = result.getString("applyid");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Dispatches on the action; each branch reads the fields filled during parsing above.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_UNREGISTER
				.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {

			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			String PackageName = getAppPackageName(context);
			Tools.getLog(0, "aaa", "PackageName == " + PackageName);
			isServiceStarted(context, PackageName);
			Tools.getLog(0, "aaa", "istalk == " + istalk);
				switch (type) {
				case 1:
					// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
					// activity.
					Intent chat = new Intent(context, CallActivity.class);
					chat.putExtra("userID", userid + "");
					chat.putExtra("productID", productid);
					chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(chat);
					break;
				case 2:
					Tools.getLog(0, "aaa", "2222222222222");
							Intent i = new Intent(context, ProductActivity.class);
							i.putExtra("productid", productid);
							// If a ProductActivity is already in the task, the activities above it
							// are closed.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
					break;
				case 3:
					Tools.getLog(0, "aaa", "33333333333");
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					try {
						params1.add(new BasicNameValuePair("phone",number));
						params1.add(new BasicNameValuePair("applyid",applyid));
					} catch (Exception e) {
					}
					// Types 3 and 4 send the same request. The reply returns through
					// getJSONdataSuccess or getJSONdataFail.
					Service.getService("version1/applyByid", null, null,this).addList(params1)
				    .request("POST");
					break;
				case 4:
					Tools.getLog(0, "aaa", "444444444444");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					try {
						params.add(new BasicNameValuePair("phone",number));
						params.add(new BasicNameValuePair("applyid",applyid));
					} catch (Exception e) {
					}
					Service.getService("version1/applyByid", null, null,this).addList(params)
				    .request("POST");
					break;
				default:
						break;
				}
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
		}
	}
	/**
	 * Takes the JSON extras value, or without it every extra value joined, then keeps the text
	 * from the first "{" to the last "}". For example, 5{"type":2}x gives {"type":2}, a nested
	 * object is kept whole, and a brace in the alert text does not move the start.
	 */
	private static String printBundle(Bundle bundle) {
	
	StringBuilder sb = new StringBuilder();
		// The notification id is stored as an int, so it is read with getInt; every other value is
		// read with getString and appended, which gives "null" for non-string values.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append(bundle.getInt(key));
			} else {
				sb.append(bundle.getString(key));
			}
		}
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// The extras string is preferred; the joined text is used only when there are no extras.
		String str = extras != null ? extras : sb.toString();
		int start = str.indexOf("{");
		int end = str.lastIndexOf("}");
		// 没有JSON内容时返回空串，由JSON解析报错处理
		if (start < 0 || end < start) {
			return "";
		}
		return str.substring(start, end + 1);
	}
		
	/**
	 * 判断指定包名的应用是否位于任务栈顶
	 * 
	 * @return true为位于栈顶
	 */
	public static boolean isServiceStarted(Context context, String PackageName) {
		boolean isStarted = false;
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// If the app lacks the task-reading permission, the SecurityException is caught and
			// the method returns false.
			List<ActivityManager.RunningTaskInfo> appProcessInfoList = activityManager
					.getRunningTasks(1);
			if (appProcessInfoList.size() > 0) {
				// Only the package of the top activity is compared, so any of this app's screens
				// counts as on top.
				if (PackageName.equals(appProcessInfoList.get(0).topActivity.getPackageName())) {
					isStarted = true;
				} else {
					isStarted = false;
		
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return isStarted;
	}
	
	/**
	 * 获取当前包名
	 */
	public static String getAppPackageName(Context context) {
		// Stays null if getPackageName throws.
		String mPackageName = null;
		try {
			mPackageName = context.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPackageName;
	}
	
	// 以广播形式转发自定义消息
	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Intent msgIntent = new Intent(
				"com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
		// 只发给本应用，推送内容不外泄
		msgIntent.setPackage(context.getPackageName());
		msgIntent.putExtra("message", message);
		// Extras are attached only when they parse as a non-empty JSON object, so "{}" and
		// malformed text are both left out silently.
		if (extras != null) {
			try {
				JSONObject extraJson = new JSONObject(extras);
				if (null != extraJson && extraJson.length() > 0) {
					msgIntent.putExtra("extras", extras);
				}
			} catch (JSONException e) {

			}

		}
		context.sendBroadcast(msgIntent);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// APPLYBYID marks the reply to the applyByid request sent for types 3 and 4.
				if (msg.arg1 == Contanst.APPLYBYID) {
					OrderBean obj = (OrderBean) msg.obj;
					if (type != 3) {
					}
				}
				break;

			case 1:
			String errmsg = (String) msg.obj;
			Tools.getLog(0, "aaa", "message = " +errmsg);
			
				break;
			}
		};
	};

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		 Tools.getLog(0, "aaa", "getJSONdataSuccessgetJSONdataSuccess");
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

}
