// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage), which is not served by a
// registry. Nothing is shared, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
