/*
 * Dialogs are created only through Builder, since the constructor is private. Builder stores the
 * type, texts and listeners until create(). create() makes a new dialog, fills in defaults by
 * type, and wires each button through bindButton.
 */
package com.fenvavel.indiana.ui.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.fenvavel.indiana.R;

/**
 * Message dialog with a title and two buttons, negative on the left and positive on the right,
 * built by {@link Builder}.
 */
public class CustomDialog extends Dialog {

    /**
     * The content view is set here so that create() can find the title, message and button views
     * right after construction.
     */
    private CustomDialog(Context context) {
        super(context, R.style.IndianaDialog);
        setContentView(R.layout.dialog_custom);
    }

    /**
     * Type 1 offers a new version (update / later), type 2 is a notice with the negative button
     * alone, type 3 (the default) asks a question (confirm / cancel). A title or button text left
     * null takes the type's own; a button whose listener is null just closes the dialog.
     */
    public static class Builder {
        private final Context context;
        /**
         * Can be changed up to create() and is read only there.
         */
        private int type;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            // Type 3 is the default: a question with confirm and cancel.
            this(context, 3);
        }

        public Builder(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            // Passing null text leaves the type's default label to create(). For example, type 1
            // shows "立即更新" on the negative button.
            return setNegativeButton(null, listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            return setPositiveButton(null, listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current fields, so the builder can be reused.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            ((TextView) dialog.findViewById(R.id.tv_dialog_title))
                    .setText(title != null ? title : (type == 1 ? "发现新版本" : "提示"));
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            // Type 2 with no texts set gives the title "提示", "确定" on the left and no right button.
            bindButton(dialog, R.id.tv_dialog_negative, negativeText != null ? negativeText
                    : (type == 1 ? "立即更新" : "确定"), negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The positive button is hidden only for type 2. Its listener is bound in every case.
            bindButton(dialog, R.id.tv_dialog_positive, positiveText != null ? positiveText
                    : (type == 1 ? "以后再说" : "取消"), positiveListener, DialogInterface.BUTTON_POSITIVE)
                    .setVisibility(type == 2 ? View.GONE : View.VISIBLE);
            return dialog;
        }

        /**
         * Returns the button so that create() can chain visibility onto it.
         */
        private View bindButton(final CustomDialog dialog, int id, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView button = (TextView) dialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given, the dialog stays open unless that listener
                    // dismisses it. The listener gets the dialog and BUTTON_NEGATIVE or
                    // BUTTON_POSITIVE.
                    if (listener == null) {
                        dialog.dismiss();
                    } else {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return button;
        }
    }
}
