package com.telnefen.bravolor.util;

import android.app.Dialog;
import android.content.Context;

public class NewbieGuideDialog extends Dialog {

	public NewbieGuideDialog(Context context, int type) {
		super(context);
	}
}
