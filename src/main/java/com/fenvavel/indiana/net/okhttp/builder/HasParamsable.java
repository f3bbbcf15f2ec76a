/*
 * Declares bulk and single-pair parameter setters that return the builder, so calls can be
 * chained.
 */
package com.fenvavel.indiana.net.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);
    OkHttpRequestBuilder addParams(String key, String val);
}
