// Stand-in for the WeChat SDK: WeChat's answer to a request, handed to an IWXAPIEventHandler.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
}
