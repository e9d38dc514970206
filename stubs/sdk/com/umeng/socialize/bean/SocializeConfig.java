// A plain stand-in for the Umeng social SDK's controller config (the type UMSocialService.getConfig()
// returns), not the real SDK.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/**
	 * No platform single sign-on is set up in this stand-in, so no request code has a handler and
	 * this returns null (the callers check for null).
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
