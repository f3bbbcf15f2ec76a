/*
 * Wraps a SuperToast click listener together with a fixed tag and a token set separately. A click
 * is forwarded to the wrapped listener with the stored token in place of the one passed in, and
 * that token is null until setToken is called.
 */
package com.fenvavel.indiana.ui.myview.supertoasts.util;

import android.os.Parcelable;
import android.view.View;

import com.fenvavel.indiana.ui.myview.supertoasts.SuperToast;

public class OnClickWrapper implements SuperToast.OnClickListener {

    private final String mTag;
    private final SuperToast.OnClickListener mOnClickListener;
    private Parcelable mToken;

    public OnClickWrapper(String tag, SuperToast.OnClickListener onClickListener) {

        mTag = tag;
        mOnClickListener = onClickListener;
    }

    public String getTag() {

        return mTag;
    }

    public void setToken(Parcelable token) {
        mToken = token;
    }

    @Override
    public void onClick(View view, Parcelable token) {

        mOnClickListener.onClick(view, mToken);
    }
}
