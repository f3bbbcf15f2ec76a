package com.fenvavel.indiana.ui.myview.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter for a list grouped under section headers: neighbouring rows with equal getHeaderId share
 * one header, built by getHeaderView at that position.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    /**
     * Similar to {@link android.widget.Adapter#getView(int, View, ViewGroup)} but for the section
     * header views.
     *
     * @param position     the position of the section header to display.
     * @param convertView  the old view to reuse, if possible. Note: You should check that this view
     *                     is non-null and of an appropriate type before using. If it is not possible to convert
     *                     this view to display the correct data, this method can create a new view.
     * @param parent       the parent that this view will eventually be attached to
     *
     * @return a header view.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get a header ID for the given position. All items in a list with the same header ID will be
     * grouped together.
     *
     * @param position the position in the list to get the header ID for.
     *
     * @return the header ID.
     */
    long getHeaderId(int position);
}
