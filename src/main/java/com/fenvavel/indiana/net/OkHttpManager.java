package com.fenvavel.indiana.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.net.okhttp.OkHttpUtils;
import com.fenvavel.indiana.utils.L;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends the numbered requests of a screen to the server and hands the replies to the screen's
 * Handler: what = request number, obj = the reply parsed into the given class (the body as a
 * String when no class is given); what = 404 when the request fails. A request is a form POST
 * (multipart for uploads) to the base address followed by the number, e.g. .../byapi/2001.
 * The base address is the system property "indiana.server".
 */
public class OkHttpManager {
    public static final String DEFAULT_SERVER = "http://www.shop.example/byapi/";
    // Shares the connections and threads of the download client, with longer time limits.
    private static final OkHttpClient CLIENT = OkHttpUtils.getClient().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS).build();
    private final Context context;
    private final Handler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OkHttpManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static String serverUrl() {
        return System.getProperty("indiana.server", DEFAULT_SERVER);
    }

    /**
     * The second, fourth and last flags are accepted as the screens pass them; this layer sends
     * every request the same way.
     */
    public void httpRequest(int type, boolean flag1, Map<String, String> params, boolean flag2,
                            Class<?> resultClass, boolean showLoading, boolean flag3) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (showLoading) {
            showLoading();
        }
        send(type, form.build(), resultClass);
    }

    /**
     * Uploads the files under the part name fileKey (each with its map key as file name) along
     * with the params. Progress goes to the handler as what = type, arg2 = 100, arg1 = percent.
     */
    public void uploadFile(final int type, Map<String, String> params, String fileKey,
                           Map<String, File> files, Class<?> resultClass, Object tag) {
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                multi.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                multi.addFormDataPart(fileKey, e.getKey(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
        }
        final RequestBody body = multi.build();
        send(type, new RequestBody() {
            private int percent = -1;

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        int p = total > 0 ? (int) (written * 100 / total) : 0;
                        if (p != percent) {
                            percent = p;
                            handler.sendMessage(handler.obtainMessage(type, p, 100));
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        }, resultClass);
    }

    private void send(final int type, RequestBody body, final Class<?> resultClass) {
        Request request = new Request.Builder().url(serverUrl() + type).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("request " + type + " failed: " + e);
                handler.sendMessage(handler.obtainMessage(404, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String text = response.body().string();
                    L.v("reply " + type + ": " + text);
                    Object result = resultClass == null ? text : new Gson().fromJson(text, resultClass);
                    handler.sendMessage(handler.obtainMessage(type, result));
                } catch (Exception e) {
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Shows the loading dialog of the calling screen (a fragment's manager gets its host activity).
     */
    private void showLoading() {
        if (context instanceof BaseActivity) {
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    BaseActivity activity = (BaseActivity) context;
                    if (activity.loadingDialog != null && !activity.isFinishing()) {
                        activity.loadingDialog.show();
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                show.run();
            } else {
                mainHandler.post(show);
            }
        }
    }
}
