/*
 * Handles WeChat SDK callbacks through Umeng's WXCallbackActivity, ignoring incoming requests and
 * closing itself once any response arrives.
 */
package com.telnefen.bravolor.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	
	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
	}
	
	// 发送到微信请求的响应结果将回调到onResp方法
	@Override
	public void onResp(BaseResp resp) {
		 // Closes the activity without passing the response on to the base class handler.
		 finish();
	}
}
