/*
 * A bottom-anchored dialog that shares either an invite text or a product through the shared
 * controller in MyUMSDK. The constructor used decides which fields are set: the invite form sets
 * only title, and the product form sets productId, phone and imageUrl. onCreate attaches one
 * listener to the five platform buttons and the cancel button. That listener maps the clicked view
 * to a SHARE_MEDIA value, fills the controller, posts the share, and always dismisses the dialog.
 */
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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享对话框：列出友盟分享平台（微信、朋友圈、新浪微博、QQ、QQ空间），点平台交给 MyUMSDK.mController 分享
 * 授权结果由 Activity 的 onActivityResult 交回
 */
public class SharedDialog extends Dialog {

	private String title;
	private String productId;
	private String phone;
	private String imageUrl;
	private Activity activity;

	/**
	 * 邀请好友
	 */
	public SharedDialog(Context context, Activity activity, String title) {
		super(context, R.style.dialog);
		this.activity = activity;
		this.title = title;
	}

	/**
	 * 分享商品
	 */
	public SharedDialog(Context context, String productId, String phone, Activity activity, String imageUrl) {
		super(context, R.style.dialog);
		this.activity = activity;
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

		// Without a title, the heading the layout defines stays in place.
		if (title != null) {
			((TextView) findViewById(R.id.share_type_new__title)).setText(title);
		}
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SHARE_MEDIA platform = null;
				switch (v.getId()) {
				case R.id.share_type_new_weixin:
					platform = SHARE_MEDIA.WEIXIN;
					break;
				case R.id.share_type_new_friendster:
					platform = SHARE_MEDIA.WEIXIN_CIRCLE;
					break;
				case R.id.share_type_new_sina:
					platform = SHARE_MEDIA.SINA;
					break;
				case R.id.share_type_new_qq:
					platform = SHARE_MEDIA.QQ;
					break;
				case R.id.share_type_new_qzeon:
					platform = SHARE_MEDIA.QZONE;
					break;
				}
				// 取消只关闭分享面板
				if (platform != null) {
					// A title takes precedence, so an invite shares only its title. A product
					// shares its id and phone joined by a space, for example id 42 and phone 555
					// give "42 555".
					MyUMSDK.mController.setShareContent(title != null ? title : productId + " " + phone);
					// Media is set on every share, using null when imageUrl is absent, so each
					// post sets both content and media on the shared controller.
					MyUMSDK.mController.setShareMedia(imageUrl != null ? new UMImage(activity, imageUrl) : null);
					// The listener argument is null, so the outcome of the post is not observed in
					// this class.
					MyUMSDK.mController.postShare(activity, platform, null);
				}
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
