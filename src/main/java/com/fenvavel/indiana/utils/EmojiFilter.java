package com.fenvavel.indiana.utils;

import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses typed or pasted text that holds an emoji, and then sends the handler message 100 so the
 * screen can tell the user.
 */
public class EmojiFilter implements InputFilter {

    public static final int MSG_REFUSED = 100;

    private final Handler handler;

    public EmojiFilter(Handler handler) {
        this.handler = handler;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (StrUtil.containsEmoji(source.subSequence(start, end).toString())) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_REFUSED);
            }
            return "";
        }
        return null;
    }
}
