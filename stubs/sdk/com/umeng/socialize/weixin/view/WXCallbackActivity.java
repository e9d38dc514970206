// A plain stand-in for the Umeng social SDK's WeChat callback screen
// (com.umeng.socialize.weixin.view.WXCallbackActivity), not the real SDK.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
	}
}
