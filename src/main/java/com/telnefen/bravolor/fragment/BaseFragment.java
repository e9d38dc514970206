/*
 * Base for fragments that need a shared progress dialog; the dialog is kept in the public mDialog
 * so subclasses can dismiss it.
 */
package com.telnefen.bravolor.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类：加载中对话框
 */
public class BaseFragment extends Fragment {

	public Dialog mDialog;

	public BaseFragment() {
	}

	public void showProgressDialog(String msg) {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		// This is only reached when no dialog is showing, so repeated calls never stack dialogs.
		// getActivity() must be non-null, meaning the fragment is attached.
		mDialog = ProgressDialog.show(getActivity(), null, msg);
	}
}
