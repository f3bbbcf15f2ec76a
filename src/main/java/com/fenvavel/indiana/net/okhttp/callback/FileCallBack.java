/*
 * Saves a download as a file. parseNetworkResponse runs on the request's background thread: it
 * creates the folder if needed, copies the body in 8 KB chunks, and posts inProgress to the main
 * thread whenever the whole percent changes. It returns the file, which RequestCall then hands to
 * onResponse.
 */
package com.fenvavel.indiana.net.okhttp.callback;

import com.fenvavel.indiana.net.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the reply body as destDir/destName, reporting the progress as it goes.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws IOException {
        // Is -1 when the server gives no size; progress then stays 0 for the whole download.
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int last = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                sum += n;
                final float progress = total > 0 ? sum * 1f / total : 0;
                // Posts only when the whole percent changes. For example, with total 1,000,000 the
                // first 8192 bytes give 0.0082, so percent 0, which differs from the starting -1
                // and is posted; 16384 bytes give percent 1, which is posted next.
                if ((int) (progress * 100) != last) {
                    last = (int) (progress * 100);
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress, total);
                        }
                    });
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
