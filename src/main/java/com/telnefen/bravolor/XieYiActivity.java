/*
 * Shows the fixed user-agreement layout, with no other logic.
 */
package com.telnefen.bravolor;

import android.os.Bundle;

/**
 * 用户协议，从登录页的下划线链接打开
 */
public class XieYiActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieyi_activity);
	}
}
