// A plain stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA), not the real SDK:
// the platforms that the app's share sheet lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
