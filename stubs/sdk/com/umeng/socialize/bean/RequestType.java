// A plain stand-in for the Umeng social SDK (com.umeng.socialize.bean.RequestType), not the real SDK.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
