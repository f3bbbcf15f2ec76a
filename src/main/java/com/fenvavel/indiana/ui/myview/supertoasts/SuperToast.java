package com.fenvavel.indiana.ui.myview.supertoasts;

import android.content.Context;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavel.indiana.R;

/**
 * The app's toast: a text with an icon on its left, shown near the bottom of the screen in a
 * Toast with its own view. A Toast shows for at least its short length (2 s), so a shorter
 * duration gives the short length and one above it the long length (3.5 s).
 */
public class SuperToast {

    public enum Animations {
        /** The text pops up from a smaller size. */
        POPUP
    }

    public enum IconPosition {
        LEFT
    }

    public interface OnClickListener {
        void onClick(View view, Parcelable token);
    }

    private static final int SHORT_MS = 2000;
    private static final int LONG_MS = 3500;

    private final Toast toast;
    private final TextView textView;
    private Animations animations;
    private int duration = SHORT_MS;
    private long hideAt;

    public SuperToast(Context context) {
        textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_super_toast, null);
        toast = new Toast(context.getApplicationContext());
        toast.setView(textView);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                context.getResources().getDisplayMetrics().heightPixels / 8);
    }

    public void setAnimations(Animations animations) {
        this.animations = animations;
    }

    /**
     * @param duration milliseconds
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIcon(int iconResource, IconPosition iconPosition) {
        textView.setCompoundDrawablesWithIntrinsicBounds(iconResource, 0, 0, 0);
    }

    public SuperToast setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    /**
     * The text last set, which a shown toast displays.
     */
    public CharSequence getText() {
        return textView.getText();
    }

    public void show() {
        boolean isLong = duration > SHORT_MS;
        toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (animations == Animations.POPUP) {
            Animation popup = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            popup.setDuration(200);
            textView.startAnimation(popup);
        }
        toast.show();
        hideAt = SystemClock.uptimeMillis() + (isLong ? LONG_MS : SHORT_MS);
    }

    public boolean isShowing() {
        return SystemClock.uptimeMillis() < hideAt;
    }
}
