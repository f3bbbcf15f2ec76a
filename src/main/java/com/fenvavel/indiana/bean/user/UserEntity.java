/*
 * User record as the server sends it. It has only getters, and Gson fills it from the JSON keys of
 * the same names. The names differ from UserInfo's, for example user_id against id.
 */
package com.fenvavel.indiana.bean.user;

/**
 * The user as the server sends it (login 2002, user 2058, rename 2055, avatar 2056).
 */
public class UserEntity {
    private String user_id;
    private String phone;
    private String user_name;
    private String img_url;
    private String balance;

    public String getUser_id() {
        return user_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getBalance() {
        return balance;
    }
}
