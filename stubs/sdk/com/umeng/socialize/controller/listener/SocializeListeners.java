// A plain stand-in for the Umeng social SDK (com.umeng.socialize.controller.listener.SocializeListeners),
// not the real SDK: the type of a share's result listener, of which the app passes none.
package com.umeng.socialize.controller.listener;

public class SocializeListeners {

	public interface SnsPostListener {
	}
}
