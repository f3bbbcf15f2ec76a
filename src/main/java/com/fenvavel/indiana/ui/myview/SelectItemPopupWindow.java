package com.fenvavel.indiana.ui.myview;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * {@link SelectPopupWindow} for a list of items; a tap gives the callback the item's view and
 * its position (also the view's id).
 */
public class SelectItemPopupWindow extends SelectPopupWindow {

    public interface OnItemCallBack {
        void onItemClick(View v, int position);
    }

    public SelectItemPopupWindow(Activity context, final OnItemCallBack callBack, List<String> items) {
        super(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onItemClick(v, v.getId());
            }
        }, items.toArray(new String[items.size()]));
    }
}
