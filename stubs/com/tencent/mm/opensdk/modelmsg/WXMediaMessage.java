// Stand-in for the WeChat OpenSDK (not available here): WeChat is not installed on this host.
package com.tencent.mm.opensdk.modelmsg;

/**
 * A shared message: title, description and the shared object.
 */
public final class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
