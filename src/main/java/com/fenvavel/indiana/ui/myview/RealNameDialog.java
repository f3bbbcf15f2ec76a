/*
 * Created through createDialog. The submit listener reads the name and ID number through the two
 * getters, both trimmed. The dialog does not check the input or close itself when submit is
 * tapped.
 */
package com.fenvavel.indiana.ui.myview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.fenvavel.indiana.R;

/**
 * Real-name form: name and ID card number; the submit view (tv_submit) calls the listener, which
 * reads the two fields.
 */
public class RealNameDialog extends Dialog {

    private final EditText userNameEt;
    private final EditText icNoEt;

    private RealNameDialog(Activity activity, View.OnClickListener listener) {
        super(activity, R.style.IndianaDialog);
        setContentView(R.layout.dialog_real_name);
        userNameEt = (EditText) findViewById(R.id.et_real_name_user_name);
        icNoEt = (EditText) findViewById(R.id.et_real_name_ic_no);
        // The listener gets only the tapped view, so it needs its own reference to this dialog to
        // read the fields.
        findViewById(R.id.tv_submit).setOnClickListener(listener);
    }

    public static RealNameDialog createDialog(Activity activity, View.OnClickListener listener) {
        return new RealNameDialog(activity, listener);
    }

    /**
     * Trimmed, so a field holding only spaces reads as an empty string.
     */
    public String getIcNoStr() {
        return icNoEt.getText().toString().trim();
    }

    public String getUserNameStr() {
        return userNameEt.getText().toString().trim();
    }
}
