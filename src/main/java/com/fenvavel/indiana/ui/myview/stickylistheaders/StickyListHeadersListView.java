/*
 * Wraps the given StickyListHeadersAdapter in WrapperAdapter, which builds each row as a
 * WrapperRow holding an optional header above the item view. The header is shown only at a group's
 * first position, i.e. where getHeaderId differs from the previous position's. The isItemHidden
 * hook is checked at every bind, which lets a subclass hide the items of chosen groups. Header
 * taps go to the listener with currentlySticky passed as false.
 */
package com.fenvavel.indiana.ui.myview.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView over a StickyListHeadersAdapter: each row is the adapter's item view, and the first row
 * of every group of equal getHeaderId also carries the group's header view above it. A tap on a
 * header goes to the OnHeaderClickListener.
 */
public class StickyListHeadersListView extends ListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    private OnHeaderClickListener onHeaderClickListener;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    /**
     * The ListView sees the wrapper rather than the adapter passed in; a null adapter clears the
     * list.
     */
    public void setAdapter(StickyListHeadersAdapter adapter) {
        super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    /**
     * Whether the items under this header are hidden; the expandable list overrides it.
     */
    protected boolean isItemHidden(long headerId) {
        // The base list hides no items.
        return false;
    }

    /**
     * A list row: the group header (first row of a group only) above the item view.
     */
    static class WrapperRow extends LinearLayout {
        /**
         * header stays null until the row first serves a group's first position; after that it is
         * kept and only hidden.
         */
        View header;
        View item;
        /**
         * The group of the position last bound to this row; ExpandableStickyListHeadersListView
         * matches on it when animating rows.
         */
        long headerId;

        WrapperRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    private class WrapperAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter delegate;

        WrapperAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
        }

        /**
         * Observers register on the delegate, so the delegate's notifyDataSetChanged reaches the
         * ListView directly.
         */
        @Override
        public void registerDataSetObserver(android.database.DataSetObserver observer) {
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A convertView from this adapter is always a WrapperRow; anything else leads to a new
            // row.
            WrapperRow row = convertView instanceof WrapperRow ? (WrapperRow) convertView : new WrapperRow(getContext());
            final long headerId = delegate.getHeaderId(position);
            row.headerId = headerId;
            // The previous item view is offered as convertView. If the delegate returns a
            // different view, the old one is swapped out so the row holds only one item.
            View item = delegate.getView(position, row.item, row);
            if (item != row.item) {
                if (row.item != null) {
                    row.removeView(row.item);
                }
                row.addView(item);
                row.item = item;
            }
            // A group starts at position 0 or wherever the id changes: ids 1, 1, 2 put headers at
            // positions 0 and 2.
            if (position == 0 || delegate.getHeaderId(position - 1) != headerId) {
                final View header = delegate.getHeaderView(position, row.header, row);
                if (header != row.header) {
                    if (row.header != null) {
                        row.removeView(row.header);
                    }
                    // Index 0 keeps the header above the item.
                    row.addView(header, 0);
                    row.header = header;
                }
                header.setVisibility(VISIBLE);
                // The listener is set on every bind so it reports this position and headerId, not
                // those of an earlier use of the row.
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHeaderClickListener != null) {
                            onHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, header, position, headerId, false);
                        }
                    }
                });
            } else if (row.header != null) {
                // A recycled row that once started a group keeps its header view, which is hidden
                // here.
                row.header.setVisibility(GONE);
            }
            // Checked on every bind, so the items of hidden groups stay hidden on rows as they
            // scroll into view.
            item.setVisibility(isItemHidden(headerId) ? GONE : VISIBLE);
            return row;
        }
    }
}
