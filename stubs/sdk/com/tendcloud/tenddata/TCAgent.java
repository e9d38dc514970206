// A plain stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), not the real SDK.
// The SDK only reports to its own servers, so every method here does nothing.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {

	public static void init(Context context) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
