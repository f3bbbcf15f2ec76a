/*
 * Server reply whose obj field carries the newest version's details.
 */
package com.fenvavel.indiana.bean.version;

import com.fenvavel.indiana.bean.BaseResult;

public class VersionResult extends BaseResult {
    private VersionEntity obj;

    public VersionEntity getObj() {
        return obj;
    }
}
