/*
 * Sharing data from a reply: the share's title, description and image address, plus the download
 * address. Field names match the JSON keys, and there are no setters.
 */
package com.fenvavel.indiana.bean.share;

public class ShareEntity {
    private String share_title;
    private String share_description;
    private String share_img_url;
    private String download_url;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_description() {
        return share_description;
    }

    public String getShare_img_url() {
        return share_img_url;
    }

    public String getDownload_url() {
        return download_url;
    }
}
