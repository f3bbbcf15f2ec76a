package com.fenvavel.indiana.ui.myview.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * StickyListHeadersListView whose groups collapse and expand: the items under a collapsed header
 * are hidden, its header stays. Rows on screen change through the animation executor, the others
 * when they are next shown.
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

    /**
     * Animates one item view; animType 0 shows it (expand), 1 hides it (collapse).
     */
    public interface IAnimationExecutor {
        void executeAnim(View target, int animType);
    }

    private final Set<Long> collapsedHeaderIds = new HashSet<>();
    private IAnimationExecutor animExecutor;

    public ExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimExecutor(IAnimationExecutor animExecutor) {
        this.animExecutor = animExecutor;
    }

    public boolean isHeaderCollapsed(long headerId) {
        return collapsedHeaderIds.contains(headerId);
    }

    public void expand(long headerId) {
        if (collapsedHeaderIds.remove(headerId)) {
            animateItems(headerId, 0);
        }
    }

    public void collapse(long headerId) {
        if (collapsedHeaderIds.add(headerId)) {
            animateItems(headerId, 1);
        }
    }

    @Override
    protected boolean isItemHidden(long headerId) {
        return collapsedHeaderIds.contains(headerId);
    }

    private void animateItems(long headerId, int animType) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WrapperRow && ((WrapperRow) child).headerId == headerId) {
                View item = ((WrapperRow) child).item;
                if (animExecutor != null) {
                    animExecutor.executeAnim(item, animType);
                } else {
                    item.setVisibility(animType == 0 ? VISIBLE : GONE);
                }
            }
        }
    }
}
