package com.fenvavel.indiana.bean.red;

/**
 * Number of the user's red packets per state.
 */
public class RedCountEntity {
    private int unused;
    private int used;
    private int overdue;

    public int getUnused() {
        return unused;
    }

    public int getUsed() {
        return used;
    }

    public int getOverdue() {
        return overdue;
    }
}
