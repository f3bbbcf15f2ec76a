/*
 * Reply carrying the user's red packets in list, and in obj the number of packets in each state.
 */
package com.fenvavel.indiana.bean.red;

import com.fenvavel.indiana.bean.BaseResult;

import java.util.List;

public class RedPacketResult extends BaseResult {
    private List<RedPacketEntity> list;
    private RedCountEntity obj;

    public List<RedPacketEntity> getList() {
        return list;
    }

    public RedCountEntity getObj() {
        return obj;
    }
}
