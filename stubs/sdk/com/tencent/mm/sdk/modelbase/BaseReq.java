// A plain stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq), not the real SDK. Type only.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
