/*
 * Builds a GET RequestCall from the url, tag, headers and params the builder has collected.
 * OtherRequest puts the params into the query string.
 */
package com.fenvavel.indiana.net.okhttp.builder;

import com.fenvavel.indiana.net.okhttp.request.OtherRequest;
import com.fenvavel.indiana.net.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request; the params go into the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder implements HasParamsable {
    @Override
    public RequestCall build() {
        // Passes no body and no content, so OtherRequest sends the GET without a body.
        return new OtherRequest(null, null, "GET", url, tag, params, headers).build();
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (params == null) {
            // Created on the first addParams call; LinkedHashMap keeps the query parameters in the
            // order they were added.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
