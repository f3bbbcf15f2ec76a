// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI), which is not served by a
// registry. WeChat share is not rebuilt: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    /**
     * Hands the request to WeChat; false when it was not sent.
     */
    boolean sendReq(SendMessageToWX.Req req);
}
