/*
 * Holds a replaceable list and draws each RedPacketEntity into a recycled row. A ViewHolder stored
 * in the row's tag caches the six text views. setList swaps the list and asks for a redraw.
 * getView rewrites every field on each bind, because a row may be reused for another packet.
 */
package com.fenvavel.indiana.ui.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.bean.red.RedPacketEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of red packets in the order of the list it is given: amount, name, condition, rule and end
 * date; status 0 (usable) is drawn red, 1 (used) and 2 (expired) grey with their state.
 */
public class RedPacketAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int redColor;
    /**
     * Starts empty, so getCount is 0 until setList is called.
     */
    private List<RedPacketEntity> list = new ArrayList<>();

    public RedPacketAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        redColor = ContextCompat.getColor(context, R.color.red);
    }

    public void setList(List<RedPacketEntity> list) {
        // A null list becomes an empty one, so getCount and getView never touch null. A non-null
        // list is kept by reference, not copied.
        this.list = list == null ? new ArrayList<RedPacketEntity>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RedPacketEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view lookups happen once per inflated row. Recycled rows get their holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_red_packet, parent, false);
            holder = new ViewHolder();
            holder.money = (TextView) convertView.findViewById(R.id.tv_red_money);
            holder.condition = (TextView) convertView.findViewById(R.id.tv_red_condition);
            holder.name = (TextView) convertView.findViewById(R.id.tv_red_name);
            holder.rule = (TextView) convertView.findViewById(R.id.tv_red_rule);
            holder.time = (TextView) convertView.findViewById(R.id.tv_red_time);
            holder.status = (TextView) convertView.findViewById(R.id.tv_red_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedPacketEntity entity = list.get(position);
        // For example t_ext_money 5 and t_money 50 show "¥5" and "满50元可用".
        holder.money.setText("¥" + entity.getT_ext_money());
        holder.condition.setText("满" + entity.getT_money() + "元可用");
        holder.name.setText(entity.getT_name());
        holder.rule.setText(entity.getUse_rule());
        holder.time.setText("有效期至" + entity.getEnd_time());
        int status = entity.getStatus();
        // Any status other than 0 or 1 shows the expired text, not only 2.
        holder.status.setText(status == 0 ? "可用" : status == 1 ? "已使用" : "已过期");
        // The background is set on every bind because a recycled row may still carry another
        // status's color. Only status 0 gets the red that was read once in the constructor.
        holder.money.setBackgroundColor(status == 0 ? redColor : Color.parseColor("#BDBDBD"));
        return convertView;
    }

    /**
     * Filled once per inflated row and reused through the view's tag.
     */
    private static class ViewHolder {
        TextView money, condition, name, rule, time, status;
    }
}
