// A plain stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService), not the real SDK.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

public interface UMSocialService {

	SocializeConfig getConfig();

	/** The text of the next share. */
	void setShareContent(String content);

	/** The image of the next share. */
	void setShareMedia(UMImage media);

	/** Shares the content and image set last to one platform. */
	void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener);
}
