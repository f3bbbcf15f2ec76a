/*
 * Runs a built OkHttp request on the shared client. The callback parses the body on the background
 * thread, and the result or the error is then passed to the callback on the main thread through
 * OkHttpUtils.runOnMain.
 */
package com.fenvavel.indiana.net.okhttp.request;

import com.fenvavel.indiana.net.okhttp.OkHttpUtils;
import com.fenvavel.indiana.net.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs a built request in the background and reports to the callback on the main thread.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 2xx counts as a failure, so parseNetworkResponse sees only
                    // successful bodies; a 404 reaches onError as "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response);
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // Parse errors take the same path as network errors, wrapped in an IOException
                    // when they are not one already, so a failed parse also ends in onError on the
                    // main thread.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
