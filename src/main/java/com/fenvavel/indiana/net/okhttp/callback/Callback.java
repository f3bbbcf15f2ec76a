package com.fenvavel.indiana.net.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a RequestCall: parseNetworkResponse runs in the background, the others on the main
 * thread.
 */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * progress runs from 0 to 1; total is the size in bytes (-1 when unknown).
     */
    public void inProgress(float progress, long total) {
    }
}
