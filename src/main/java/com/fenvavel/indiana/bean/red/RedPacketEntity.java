package com.fenvavel.indiana.bean.red;

/**
 * A red packet (recharge ticket). status: 0 usable, 1 used, 2 expired. t_money is the least
 * recharge amount it applies to, t_ext_money the amount it adds.
 */
public class RedPacketEntity {
    private String user_ticket_id;
    private String t_name;
    private String t_money;
    private String t_ext_money;
    private String end_time;
    private String use_rule;
    private int status;

    public String getUser_ticket_id() {
        return user_ticket_id;
    }

    public String getT_name() {
        return t_name;
    }

    public String getT_money() {
        return t_money;
    }

    public String getT_ext_money() {
        return t_ext_money;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getUse_rule() {
        return use_rule;
    }

    public int getStatus() {
        return status;
    }
}
