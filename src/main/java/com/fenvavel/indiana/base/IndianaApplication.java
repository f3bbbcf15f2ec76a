package com.fenvavel.indiana.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts what the screens share: the image loader and the stored user.
 */
public class IndianaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // A new process has no screens yet, so no observer from an earlier run may stay.
        IndianaData.getInstance().deleteObservers();
        IndianaData.getInstance().init(this);
    }
}
