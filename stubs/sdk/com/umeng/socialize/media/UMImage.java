// A plain stand-in for the Umeng social SDK (com.umeng.socialize.media.UMImage), not the real SDK:
// it only keeps the image address that it is given and loads nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	/** The image address given. */
	public String toUrl() {
		return url;
	}
}
