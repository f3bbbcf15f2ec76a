package com.fenvavel.indiana.bean.record;

import com.fenvavel.indiana.bean.BaseResult;

import java.util.List;

/**
 * One page of recharge records (2014), with the number of records in all and the balance.
 */
public class PropertyResult extends BaseResult {
    private String balance;
    private int totalNum;
    private List<PropertyEntity> list;

    public String getBalance() {
        return balance;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<PropertyEntity> getList() {
        return list;
    }
}
