/*
 * Reuses the url, tag, params and headers collected by GetBuilder, but builds an OtherRequest with
 * method HEAD.
 */
package com.fenvavel.indiana.net.okhttp.builder;

import com.fenvavel.indiana.net.okhttp.request.OtherRequest;
import com.fenvavel.indiana.net.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers).build();
    }
}
