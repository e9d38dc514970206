package com.telnefen.bravolor;

import android.app.Activity;

public class RegisterHeadActivity extends BaseActivity {
	public static Activity mContext;
}
