/*
 * Customer service contacts from a reply: a group number and a telephone number, a description of
 * each, and the working hours. The fields have only getters, so only Gson fills them.
 */
package com.fenvavel.indiana.bean.call;

/**
 * Customer service contacts (2064).
 */
public class CallEntity {
    private String qq_group;
    private String telephone;
    private String desc_qq_group;
    private String desc_telephone;
    private String work_time;

    public String getQq_group() {
        return qq_group;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getDesc_qq_group() {
        return desc_qq_group;
    }

    public String getDesc_telephone() {
        return desc_telephone;
    }

    public String getWork_time() {
        return work_time;
    }
}
