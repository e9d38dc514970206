package com.telnefen.bravolor;

import com.telnefen.bravolor.conn.ServiceListener;

public class CallActivity extends BaseActivity implements ServiceListener {
	public static CallActivity mContext;
	public String itUserID;

	@Override
	public void getJOSNdataSuccess(Object bean, String sccmsg, int connType) {
	}

	@Override
	public void getJOSNdataFail(String errcode, String errmsg, int connType) {
	}
}
