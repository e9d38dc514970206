/*
 * A dialog for changing the user's nickname. onCreate fills the field with the current name, and
 * the confirm button calls conn. conn posts userid and the edited name to version1/updateUser
 * through Service, with this dialog as the ServiceListener. Both listener callbacks only wrap
 * their result in a Message for mHandler. The follow-up work, dismissing on success or showing the
 * error on failure, therefore runs on the thread whose Looper the handler uses.
 */
package com.telnefen.bravolor.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnefen.bravolor.R;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改昵称：输入框带出当前昵称，确定后提交 updateUser，成功即关闭
 */
public class UpdateNameDialog extends Dialog implements ServiceListener {

	private Context mContext;
	private String username;
	private String userid;
	private EditText nameEdit;

	public UpdateNameDialog(Context context, int theme, String username, String userid) {
		super(context, theme);
		mContext = context;
		this.username = username;
		this.userid = userid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_name_dialog);
		nameEdit = (EditText) findViewById(R.id.updatename_edit);
		TextView exit = (TextView) findViewById(R.id.updatename_exit);
		TextView ok = (TextView) findViewById(R.id.updatename_ok);
		nameEdit.setText(username);
		// Puts the cursor after the prefilled name so that typing appends to it.
		nameEdit.setSelection(nameEdit.getText().length());
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is sent exactly as typed, so an empty name is posted as well.
				conn(nameEdit.getText().toString());
			}
		});
	}

	private void conn(String name) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("userid", userid));
			params.add(new BasicNameValuePair("name", name));
		} catch (Exception e) {
		}
		// The reply comes back through getJSONdataSuccess or getJSONdataFail on this dialog.
		Service.getService("version1/updateUser", null, null, this).addList(params).request("POST");
	}

	/**
	 * As a field initializer, this Handler binds to the Looper of the thread that constructs the
	 * dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Dismisses only for replies tagged Contanst.UPDATEUSER; a success with any other
				// connType is ignored.
				if (msg.arg1 == Contanst.UPDATEUSER) {
					dismiss();
				}
				break;
			case 1:
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				// Shows the server's error text and leaves the dialog open so the user can try
				// again.
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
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
}
