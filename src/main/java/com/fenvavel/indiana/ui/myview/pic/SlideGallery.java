/*
 * Turns each fling into a single arrow-key step, so one swipe moves exactly one picture.
 */
package com.fenvavel.indiana.ui.myview.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one picture per swipe instead of flinging through several.
 */
public class SlideGallery extends Gallery {

    public SlideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Positive X velocity is a swipe to the right, which steps back with DPAD_LEFT; any other
        // velocity steps forward. Returning true drops the default fling.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
