/*
 * Base of the request builders: url and tag return this for chaining, and each subclass turns the
 * collected fields into a RequestCall in build.
 */
package com.fenvavel.indiana.net.okhttp.builder;

import com.fenvavel.indiana.net.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public abstract RequestCall build();
}
