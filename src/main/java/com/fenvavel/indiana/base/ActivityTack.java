/*
 * Singleton list of the open activities, kept in the order they were added, with no duplicates.
 * addActivity and removeActivity keep it current, and finshAllOther finishes and drops every entry
 * except the caller.
 */
package com.fenvavel.indiana.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are open, in the order they were opened.
 */
public class ActivityTack {

    private static ActivityTack tack;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private ActivityTack() {
    }

    public static synchronized ActivityTack getInstanse() {
        if (tack == null) {
            tack = new ActivityTack();
        }
        return tack;
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every tracked activity except the one passed in.
     */
    public void finshAllOther(Context context) {
        // Loops over a copy because the loop removes entries from activityList, and removing from
        // the list being iterated would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            // Compared by reference, so the caller's own activity is neither finished nor removed.
            if (activity != context) {
                activityList.remove(activity);
                activity.finish();
            }
        }
    }
}
