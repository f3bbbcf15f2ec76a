/*
 * A member entry from reply 2066: the member id, the real name, the s_ic_num value and the
 * is_real_name flag. The first three fields have setters, so the app can change them; is_real_name
 * can only be read.
 */
package com.fenvavel.indiana.bean.sina;

public class SinaMemEntity {
    private String sina_id;
    private String real_name;
    private String s_ic_num;
    private int is_real_name;

    public String getSina_id() {
        return sina_id;
    }

    public void setSina_id(String sina_id) {
        this.sina_id = sina_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getS_ic_num() {
        return s_ic_num;
    }

    public void setS_ic_num(String s_ic_num) {
        this.s_ic_num = s_ic_num;
    }

    public int getIs_real_name() {
        return is_real_name;
    }
}
