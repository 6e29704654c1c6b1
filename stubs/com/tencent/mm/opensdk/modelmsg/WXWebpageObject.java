/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk). WeChat sign-in, pay and share run
 * through the WeChat app, which is not on these machines; this keeps the members the SDK calls.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
