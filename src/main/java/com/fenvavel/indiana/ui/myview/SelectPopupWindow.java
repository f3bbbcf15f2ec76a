package com.fenvavel.indiana.ui.myview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvavel.indiana.R;

/**
 * Bottom menu built from the items given, with a cancel row. Each item's view id is its index in
 * the array, and a tap on it goes to the listener; cancel only closes the menu.
 */
public class SelectPopupWindow extends PopupWindow {

    private final TextView[] menuTv;

    public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick, String[] items) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_select, null);
        LinearLayout menuLl = (LinearLayout) view.findViewById(R.id.ll_popup_menu);
        menuTv = new TextView[items.length];
        for (int i = 0; i < items.length; i++) {
            TextView tv = (TextView) inflater.inflate(R.layout.popup_select_item, menuLl, false);
            tv.setId(i);
            tv.setText(items[i]);
            tv.setOnClickListener(itemsOnClick);
            menuLl.addView(tv);
            menuTv[i] = tv;
        }
        view.findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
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

    public TextView[] getMenuTv() {
        return menuTv;
    }

    /**
     * Marks the item at this index as the chosen one and clears the others.
     */
    public void selectMenu(int index) {
        for (int i = 0; i < menuTv.length; i++) {
            menuTv[i].setSelected(i == index);
        }
    }
}
