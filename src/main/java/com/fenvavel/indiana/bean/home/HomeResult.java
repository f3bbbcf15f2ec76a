package com.fenvavel.indiana.bean.home;

import com.fenvavel.indiana.bean.BaseResult;

/**
 * Page address of a tab (2053 home page, 2061 announcements).
 */
public class HomeResult extends BaseResult {
    private String actUrl;

    public String getActUrl() {
        return actUrl;
    }
}
