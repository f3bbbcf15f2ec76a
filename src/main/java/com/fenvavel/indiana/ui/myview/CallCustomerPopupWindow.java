package com.fenvavel.indiana.ui.myview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvavel.indiana.R;

/**
 * Customer service menu: join the QQ group (tv_join_qq) or call (ll_call_customer, holding the
 * telephone and the working hours). A tap closes the menu and goes to the listener.
 */
public class CallCustomerPopupWindow extends PopupWindow {

    private final TextView[] menuTv;

    public CallCustomerPopupWindow(Activity context, final View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_call_customer, null);
        menuTv = new TextView[]{
                (TextView) view.findViewById(R.id.tv_join_qq),
                (TextView) view.findViewById(R.id.tv_call_phone),
                (TextView) view.findViewById(R.id.tv_call_time)};
        View.OnClickListener forward = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        };
        menuTv[0].setOnClickListener(forward);
        view.findViewById(R.id.ll_call_customer).setOnClickListener(forward);
        view.findViewById(R.id.tv_call_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The texts in order: QQ group, telephone, working hours.
     */
    public TextView[] getMenuTv() {
        return menuTv;
    }
}
