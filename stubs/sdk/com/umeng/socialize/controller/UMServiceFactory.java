// A plain stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory), not the real SDK.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SocializeConfig;

public class UMServiceFactory {

	/** Returns a controller whose config holds no single sign-on handlers. */
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		final SocializeConfig config = new SocializeConfig();
		return new UMSocialService() {
			@Override
			public SocializeConfig getConfig() {
				return config;
			}
		};
	}
}
