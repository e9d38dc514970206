/*
 * Holds one process-wide Umeng share controller. SharedDialog overwrites its content and media
 * before every share.
 */
package com.telnefen.bravolor.util;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class MyUMSDK {

	// 友盟分享控制器
	public static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
}
