/*
 * Process-wide singleton, stored in onCreate. The universal image loader is initialised there with
 * the default configuration before any activity can load images. It also keeps a list of
 * registered activities that exit() finishes together, and offers a login prompt and soft-keyboard
 * helpers.
 */
package com.telnefen.bravolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：图片加载初始化、页面管理、登录提示和软键盘
 */
public class YtApplication extends Application {

	/**
	 * Null until the application's onCreate has run.
	 */
	private static YtApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static YtApplication getInstance() {
		return instance;
	}

	/**
	 * Returns the same instance as getInstance.
	 */
	public static YtApplication getApp() {
		return instance;
	}

	/**
	 * Activities are appended with no duplicate check and are only removed by exit.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭记录的所有页面
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// The list is cleared after finishing every entry so the closed activities are no longer
		// held.
		activityList.clear();
	}

	/**
	 * 未登录时提示去登录
	 */
	public void showdialogLogin(final Context context, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
				R.style.CustomDiaLog_by_SongHang));
		builder.setTitle("提示");
		builder.setMessage("您还没有登录，请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The login page is started from the context the dialog was shown in.
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	public static void openKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.RESULT_SHOWN);
	}

	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
