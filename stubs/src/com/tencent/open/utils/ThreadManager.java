// Stand-in for the QQ open SDK (com.tencent.open.utils.ThreadManager), which is not served by a
// registry. Only the main-thread handler is used.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    /**
     * A handler on the main looper: what is posted runs on the main thread.
     */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
