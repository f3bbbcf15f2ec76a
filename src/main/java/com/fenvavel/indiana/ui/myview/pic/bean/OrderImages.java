package com.fenvavel.indiana.ui.myview.pic.bean;

import java.util.ArrayList;

/**
 * The images of a share order and the one to show first, passed to SlideGalleryActivity as JSON.
 */
public class OrderImages {
    private int cur_Image;
    private ArrayList<String> mImages;

    public int getCur_Image() {
        return cur_Image;
    }

    public void setCur_Image(int cur_Image) {
        this.cur_Image = cur_Image;
    }

    public ArrayList<String> getmImages() {
        return mImages;
    }

    public void setmImages(ArrayList<String> mImages) {
        this.mImages = mImages;
    }
}
