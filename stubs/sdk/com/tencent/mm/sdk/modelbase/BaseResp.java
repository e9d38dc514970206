// A plain stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp), not the real SDK. Type only.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
