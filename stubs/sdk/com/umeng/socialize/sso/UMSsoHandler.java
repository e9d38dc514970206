// A plain stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler), not the real SDK.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	/** No-op: finishing a platform login happens on that platform's side. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
