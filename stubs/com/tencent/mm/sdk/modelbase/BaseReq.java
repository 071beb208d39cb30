// Stand-in for the WeChat SDK (not served here; WeChat sign-in and pay are outside services).
package com.tencent.mm.sdk.modelbase;

/** A request handed to the WeChat app. */
public abstract class BaseReq {
}
