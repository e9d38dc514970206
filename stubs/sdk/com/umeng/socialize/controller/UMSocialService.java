// A plain stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService), not the real SDK.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {

	SocializeConfig getConfig();
}
