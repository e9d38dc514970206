package com.telnefen.bravolor.util;

import android.app.Dialog;
import android.content.Context;

public class UpdateNameDialog extends Dialog {

	public UpdateNameDialog(Context context, int theme, String username, String userid) {
		super(context, theme);
	}
}
