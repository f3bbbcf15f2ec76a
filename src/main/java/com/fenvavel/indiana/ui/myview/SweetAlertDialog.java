package com.fenvavel.indiana.ui.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvavel.indiana.R;

/**
 * Pay password dialog: a title, the amount, a six-digit password field, and cancel / confirm
 * (tv_pay_cancel, tv_pay_confirm) whose clicks go to the listener given.
 */
public class SweetAlertDialog extends Dialog {

    private static final int PASSWORD_LENGTH = 6;

    private final TextView titleTv;
    private final TextView contentTv;
    private final EditText passwordEt;
    private final TextView confirmTv;

    public SweetAlertDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.IndianaDialog);
        setContentView(R.layout.dialog_sweet_alert);
        titleTv = (TextView) findViewById(R.id.tv_pay_title);
        contentTv = (TextView) findViewById(R.id.tv_pay_content);
        passwordEt = (EditText) findViewById(R.id.et_pay_password);
        confirmTv = (TextView) findViewById(R.id.tv_pay_confirm);
        findViewById(R.id.tv_pay_cancel).setOnClickListener(listener);
        confirmTv.setOnClickListener(listener);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleTv.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentTv.setText(text);
        return this;
    }

    public void clearPassWord() {
        passwordEt.setText("");
    }

    /**
     * The password once all six digits are in, else an empty string.
     */
    public String getPassWord() {
        String password = passwordEt.getText().toString();
        return password.length() == PASSWORD_LENGTH ? password : "";
    }

    public TextView getConfirmText() {
        return confirmTv;
    }
}
