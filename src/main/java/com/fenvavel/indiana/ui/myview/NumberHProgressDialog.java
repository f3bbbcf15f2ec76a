/*
 * The private constructor looks up the three views once, and createDialog is the only way to get
 * an instance. setMessage and setProgressDialog then update those views while the dialog is
 * showing.
 */
package com.fenvavel.indiana.ui.myview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvavel.indiana.R;

/**
 * Upload progress dialog: a message, a horizontal bar and the percentage.
 */
public class NumberHProgressDialog extends Dialog {

    private final TextView messageTv;
    private final ProgressBar progressBar;
    private final TextView numberTv;

    private NumberHProgressDialog(Context context) {
        super(context, R.style.IndianaDialog);
        setContentView(R.layout.dialog_number_progress);
        messageTv = (TextView) findViewById(R.id.tv_progress_message);
        progressBar = (ProgressBar) findViewById(R.id.pb_number_progress);
        numberTv = (TextView) findViewById(R.id.tv_progress_number);
    }

    public static NumberHProgressDialog createDialog(Context context) {
        return new NumberHProgressDialog(context);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    /**
     * @param progress percent done, 0 to 100
     */
    public void setProgressDialog(int progress) {
        // The bar and the label come from the same value, so they always agree. For example, 42
        // sets the bar to 42 and the label to "42%".
        progressBar.setProgress(progress);
        numberTv.setText(progress + "%");
    }
}
