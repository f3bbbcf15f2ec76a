package com.fenvavel.indiana.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.fenvavel.indiana.net.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry of the small request library: builders for plain requests whose callbacks run on the
 * main thread.
 */
public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
