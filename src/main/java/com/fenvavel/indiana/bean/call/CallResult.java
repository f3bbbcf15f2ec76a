/*
 * Server reply whose obj field carries the customer service contacts.
 */
package com.fenvavel.indiana.bean.call;

import com.fenvavel.indiana.bean.BaseResult;

public class CallResult extends BaseResult {
    private CallEntity obj;

    public CallEntity getObj() {
        return obj;
    }
}
