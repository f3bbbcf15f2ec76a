package com.fenvavel.indiana.bean;

/**
 * Common part of every server reply: returnCode 0 means success, resMsg is the server's message.
 */
public class BaseResult {
    private int returnCode;
    private String resMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public String getResMsg() {
        return resMsg;
    }
}
