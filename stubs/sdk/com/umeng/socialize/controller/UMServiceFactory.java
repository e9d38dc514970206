// A plain stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory), not the real SDK.
// The platforms are outside the app: its controller keeps what it is given and shares nothing.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

public class UMServiceFactory {

	/** Returns a controller whose config holds no single sign-on handlers. */
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		final SocializeConfig config = new SocializeConfig();
		return new UMSocialService() {
			String content;
			UMImage media;

			@Override
			public SocializeConfig getConfig() {
				return config;
			}

			@Override
			public void setShareContent(String content) {
				this.content = content;
			}

			@Override
			public void setShareMedia(UMImage media) {
				this.media = media;
			}

			/** No-op: no platform is reachable from here. */
			@Override
			public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
			}
		};
	}
}
