// A plain stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), not the real SDK.
// The feedback service is outside the app, so nothing here opens or sends anything.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	/** No-op: the SDK's feedback screen talks only to its own service. */
	public void startFeedbackActivity() {
	}
}
