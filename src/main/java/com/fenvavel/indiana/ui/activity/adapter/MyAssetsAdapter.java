/*
 * Feeds a sticky-header list. getView draws one row per PropertyEntity with its amount and time.
 * getHeaderView and getHeaderId group the rows by their month text. The list is kept by reference,
 * so the caller changes it in place and then calls restore to redraw.
 */
package com.fenvavel.indiana.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.bean.record.PropertyEntity;
import com.fenvavel.indiana.ui.myview.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * Recharge records of the list it is given (the caller fills it), grouped under one header per
 * month (PropertyEntity.getMonth, set by the caller).
 */
public class MyAssetsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final LayoutInflater inflater;
    /**
     * The caller's own list, read live by every method here, so it must be filled before the list
     * view asks for rows.
     */
    private final List<PropertyEntity> list;

    public MyAssetsAdapter(Context context, List<PropertyEntity> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Redraws rows and month headers after the caller has changed the list.
     */
    public void restore() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PropertyEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled one. Otherwise the old row is
            // reused and both texts are overwritten.
            convertView = inflater.inflate(R.layout.item_recharge_record, parent, false);
        }
        PropertyEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_record_money)).setText("充值 " + entity.getMoney() + "元");
        ((TextView) convertView.findViewById(R.id.tv_record_time)).setText(entity.getCreate_time());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recharge_record_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_record_month)).setText(month(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same month text share one id and so sit under one header. For example,
        // every row whose month is "2016-05" gets "2016-05".hashCode(), and a null month gives
        // "".hashCode(), which is 0.
        return month(position).hashCode();
    }

    /**
     * Used for both the header text and the header id, so a null month gives an empty header and
     * still groups consistently.
     */
    private String month(int position) {
        String month = list.get(position).getMonth();
        return month == null ? "" : month;
    }
}
