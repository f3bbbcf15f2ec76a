/*
 * Backs a grid of chosen image paths followed by an add cell. selected is the one position that
 * shows a delete mark. selectImage toggles it and clear resets it, and each call redraws the grid.
 * A tap on the mark is only reported to the callback with its position and path; the adapter does
 * not change its own list.
 */
package com.fenvavel.indiana.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.utils.MyValueFix;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the share-order grid: the chosen images in their list order, then an "add" cell (view
 * type 0) while fewer than MAX_IMAGES are chosen. selectImage toggles an image's delete mark; a tap
 * on the mark hands the image to the OnClickCallBack.
 */
public class ShareImageAdapter extends BaseAdapter {
    /**
     * With 6 or more images the add cell disappears.
     */
    private static final int MAX_IMAGES = 6;

    public interface OnClickCallBack {
        void onItemClick(View v, int position, String path);
    }

    private final LayoutInflater inflater;
    private final OnClickCallBack callBack;
    private List<String> images = new ArrayList<>();
    /**
     * -1 means no image shows its delete mark.
     */
    private int selected = -1;

    public ShareImageAdapter(Context context, OnClickCallBack callBack) {
        inflater = LayoutInflater.from(context);
        this.callBack = callBack;
    }

    public void setImages(List<String> images) {
        this.images = images == null ? new ArrayList<String>() : images;
        notifyDataSetChanged();
    }

    /**
     * Drops the delete mark.
     */
    public void clear() {
        selected = -1;
        notifyDataSetChanged();
    }

    /**
     * Shows the delete mark on this image, or hides it when it is already shown.
     */
    public void selectImage(int position) {
        // Tapping 2 twice goes -1 → 2 → -1. Tapping 2 and then 4 moves the mark to 4.
        selected = selected == position ? -1 : position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 3 images give 4 cells with the add cell at index 3. 6 images give 6 cells
        // and no add cell.
        return images.size() < MAX_IMAGES ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, recycling never hands an add cell to an image position or the
        // reverse. That is why getView can return a recycled add cell untouched.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < images.size() ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The add cell has nothing to bind, so a recycled one is returned as it is.
            return convertView != null ? convertView : inflater.inflate(R.layout.item_share_image_add, parent, false);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_image, parent, false);
        }
        final String path = images.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_share_image);
        ImageLoader.getInstance().displayImage("file://" + path, image, MyValueFix.optionsDefault);
        View delete = convertView.findViewById(R.id.tv_share_image_delete);
        // Visibility is set on every bind because a recycled cell may still show the mark from
        // another position.
        delete.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind so that it carries this cell's current position
        // and path.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onItemClick(v, position, path);
                }
            }
        });
        return convertView;
    }
}
