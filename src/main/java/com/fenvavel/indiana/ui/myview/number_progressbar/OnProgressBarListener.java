package com.fenvavel.indiana.ui.myview.number_progressbar;

/**
 * Receives the current progress together with the maximum it is measured against.
 */
public interface OnProgressBarListener {
    /**
     * Call when progress changed
     *
     * @param current Current progress
     * @param max     Total value
     */
    public void onProgressChange(int current, int max);
}
