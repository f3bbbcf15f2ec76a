// Stand-in for the QQ open SDK (com.tencent.open.utils.ThreadManager), which is not served by a
// registry. Only the main-thread handler is used.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    private static Handler mainHandler;

    /**
     * The one handler on the main looper: what is posted runs on the main thread, and can be
     * removed through the same handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
