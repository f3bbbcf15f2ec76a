package com.fenvavel.indiana.bean.sina;

import com.fenvavel.indiana.bean.BaseResult;

/**
 * Reply of 2067: the member id made for the user.
 */
public class SinaResult extends BaseResult {
    private String sina_id;

    public String getSina_id() {
        return sina_id;
    }
}
