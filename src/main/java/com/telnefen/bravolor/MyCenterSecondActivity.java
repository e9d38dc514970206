/*
 * Shows an explanation screen chosen by the index extra, and can post a user name change through
 * the service listener. Replies arrive in getJSONdataSuccess or getJSONdataFail and are forwarded
 * to mHandler on its looper thread as message 0 or 1. A successful UPDATEUSER reply sets
 * MyCenterActivity's isReflash flag and closes this screen, while a failure shows a toast.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class MyCenterSecondActivity extends BaseActivity implements ServiceListener{
	
	RelativeLayout  image;
	ImageView imageView;
	String userID;
	
	int index;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_center_second);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		
		userID = getBaseContext().getSharedPreferences("LOGIN", Context.MODE_PRIVATE)
						.getString("userID", "-1");
		
		// 0 hides the image area; 1 and 2 set their own title and show it, 2 also swapping the
		// picture; any other value shows the image with no title change.
		index = getIntent().getIntExtra("index", 0);
		
		image = (RelativeLayout) findViewById(R.id.image);
		imageView = (ImageView) findViewById(R.id.imageView);
		
		if(index == 0){
			
			
			image.setVisibility(View.GONE);
		}
		else {
			
			if(index == 1){
			getActionBar().setTitle("出售等级说明");
			}else if(index == 2){
				getActionBar().setTitle("购买等级说明");
				imageView.setImageResource(R.drawable.gouru);
			}
			image.setVisibility(View.VISIBLE);
		}
	
	}
	
	
	
	/**
	 * Posts a name change for the logged-in user. The reply arrives with connType UPDATEUSER.
	 */
	private void conn(String userName)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("userid", userID));
			
			params.add(new BasicNameValuePair("name", userName));
		} catch (Exception e){
		}
		
		Service.getService("version1/updateUser", null, null, this)
		.addList(params).request("POST");
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Success replies of any other connType are ignored and leave the screen open.
				if(msg.arg1 == Contanst.UPDATEUSER){
					
					MyCenterActivity.isReflash = true;
					finish();
				}
				break;
			
			case 1:
				// A failure leaves the activity open and only logs and shows the server message.
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(MyCenterSecondActivity.this, message,
						Toast.LENGTH_LONG).show();
				break;
			}

		}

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

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Take appropriate action for each action item click
		switch (item.getItemId()) {
			
			case android.R.id.home:
				finish();
				break;
			default:
				
				break;
		}
		// All menu items count as handled; only home closes the screen.
		return true;
	}
	
	
}
