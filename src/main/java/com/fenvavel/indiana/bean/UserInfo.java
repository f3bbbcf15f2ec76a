/*
 * Holds the user's id, phone number, name, avatar address, balance and pay password flag, each
 * with a getter and setter. IndianaData merges new values into it and saves it with Gson as JSON.
 */
package com.fenvavel.indiana.bean;

/**
 * The logged-in user as the app keeps it (IndianaData).
 */
public class UserInfo {
    private String id;
    private String phoneNumber;
    private String userName;
    private String imgUrl;
    private String balance;
    /**
     * An int, so it defaults to 0 and can never be null; IndianaData therefore copies it only from
     * an object that carries an id.
     */
    private int isPayPassword;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getIsPayPassword() {
        return isPayPassword;
    }

    public void setIsPayPassword(int isPayPassword) {
        this.isPayPassword = isPayPassword;
    }
}
