/*
 * Server reply whose obj field carries the user record.
 */
package com.fenvavel.indiana.bean.user;

import com.fenvavel.indiana.bean.BaseResult;

public class UserResult extends BaseResult {
    private UserEntity obj;

    public UserEntity getObj() {
        return obj;
    }
}
