/*
 * Server reply whose obj field carries the sharing data.
 */
package com.fenvavel.indiana.bean.share;

import com.fenvavel.indiana.bean.BaseResult;

public class ShareResult extends BaseResult {
    private ShareEntity obj;

    public ShareEntity getObj() {
        return obj;
    }
}
