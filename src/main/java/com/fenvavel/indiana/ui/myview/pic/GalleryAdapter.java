/*
 * Feeds a Gallery with one image per position. Each image is loaded by ImageLoader, fills its cell
 * and is scaled to fit without cropping. setImages swaps the list and redraws; a null list becomes
 * an empty one so getCount stays valid.
 */
package com.fenvavel.indiana.ui.myview.pic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenvavel.indiana.utils.MyValueFix;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-size picture per gallery cell, from local file paths (or URLs).
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private List<String> images = new ArrayList<>();

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<String> images) {
        // Keeps the caller's list itself, so later changes to it show after the next
        // notifyDataSetChanged.
        this.images = images == null ? new ArrayList<String>() : images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only ImageView cells are recycled; any other convertView gets a new ImageView.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = images.get(position);
        ImageLoader.getInstance().displayImage(path.contains("://") ? path : "file://" + path, imageView, MyValueFix.optionsDefault);
        return imageView;
    }
}
