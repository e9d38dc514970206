// A plain stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), not the real SDK.
// The SDK only reports to its own servers, so onEvent does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}
}
