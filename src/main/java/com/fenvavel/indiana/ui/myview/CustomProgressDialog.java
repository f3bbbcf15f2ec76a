package com.fenvavel.indiana.ui.myview;

import android.app.Dialog;
import android.content.Context;

import com.fenvavel.indiana.R;

/**
 * Loading dialog: a spinner with a short text, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context, R.style.IndianaDialog);
        setContentView(R.layout.dialog_custom_progress);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }
}
