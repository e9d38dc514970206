package com.telnefen.bravolor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class SharedDialog extends Dialog {

	public SharedDialog(Context context, Activity activity, String title) {
		super(context);
	}

	public SharedDialog(Context context, String productId, String phone, Activity activity, String imageUrl) {
		super(context);
	}
}
