// Stand-in for the WeChat SDK: the web page link a shared message points at.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
