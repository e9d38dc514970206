package com.telnefen.bravolor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.telnefen.bravolor.R;

/**
 * 分享对话框：列出友盟分享平台（微信、朋友圈、新浪微博、QQ、QQ空间）
 * 平台的分享与授权在应用之外（MyUMSDK.mController），授权结果由 Activity 的 onActivityResult 交回
 */
public class SharedDialog extends Dialog {

	private String title;
	private String productId;
	private String phone;
	private String imageUrl;

	/**
	 * 邀请好友
	 */
	public SharedDialog(Context context, Activity activity, String title) {
		super(context, R.style.dialog);
		this.title = title;
	}

	/**
	 * 分享商品
	 */
	public SharedDialog(Context context, String productId, String phone, Activity activity, String imageUrl) {
		super(context, R.style.dialog);
		this.productId = productId;
		this.phone = phone;
		this.imageUrl = imageUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_type_new);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		Tools.getLog(0, "aaa", "分享 productId = " + productId + " phone = " + phone + " imageUrl = " + imageUrl);

		if (title != null) {
			((TextView) findViewById(R.id.share_type_new__title)).setText(title);
		}
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 各平台的分享服务在应用之外，这里只关闭分享面板
				dismiss();
			}
		};
		findViewById(R.id.share_type_new_weixin).setOnClickListener(listener);
		findViewById(R.id.share_type_new_friendster).setOnClickListener(listener);
		findViewById(R.id.share_type_new_sina).setOnClickListener(listener);
		findViewById(R.id.share_type_new_qq).setOnClickListener(listener);
		findViewById(R.id.share_type_new_qzeon).setOnClickListener(listener);
		findViewById(R.id.share_type_new_cancel).setOnClickListener(listener);
	}
}
