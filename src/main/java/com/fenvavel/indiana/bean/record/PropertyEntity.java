package com.fenvavel.indiana.bean.record;

/**
 * A recharge record. create_time is "yyyy-MM-dd HH:mm:ss"; month is set by the app from it and
 * groups the records under their month header.
 */
public class PropertyEntity {
    private String money;
    private String create_time;
    private String month;

    public String getMoney() {
        return money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
