/*
 * Inflates the popup, fills its grid through an anonymous adapter that reads the items list live,
 * and forwards grid taps. The popup is full width, wraps its content, is focusable, and has a
 * transparent background.
 */
package com.fenvavel.indiana.ui.myview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * Grid of share targets with a cancel row. A tap closes the popup and goes to the listener with
 * the item's position in the list.
 */
public class ShareOthersPopupWindow extends PopupWindow {

    /**
     * One cell: a label, an icon resource drawn above it, and the target platform.
     */
    public static class ShareItem {
        public final String name;
        public final int icon;
        /** The platform to share to; null for an item that is not a share (copy). */
        public final SHARE_MEDIA action;

        public ShareItem(String name, int icon, SHARE_MEDIA action) {
            this.name = name;
            this.icon = icon;
            this.action = action;
        }
    }

    public ShareOthersPopupWindow(Activity context, final AdapterView.OnItemClickListener listener,
                                  final List<ShareItem> items) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_share_others, null);
        GridView gridView = (GridView) view.findViewById(R.id.gv_share_others);
        // The adapter reads items by reference and does not copy it.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is cast straight to TextView, so the root of popup_share_item
                // must be a TextView.
                TextView tv = (TextView) (convertView != null ? convertView
                        : inflater.inflate(R.layout.popup_share_item, parent, false));
                tv.setText(items.get(position).name);
                // The icon goes in the top compound-drawable slot, above the name.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, items.get(position).icon, 0, 0);
                return tv;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The popup closes before the listener runs.
                dismiss();
                listener.onItemClick(parent, v, position, id);
            }
        });
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup receive key events such as back.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
