// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which is not served by a registry.
// QQ sign-in, share and group joining are not rebuilt: this answers as a device without the QQ
// client would. login, shareToQQ and every request report an error to the listener, joinQQGroup
// returns false, and no session is ever opened by it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** The code of every error this stand-in reports. */
    public static final int ERROR_NOT_AVAILABLE = -1;
    public static final String MESSAGE_NOT_AVAILABLE = "QQ客户端不可用";

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    static UiError notAvailable(String what) {
        return new UiError(ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE, what + ": the QQ service is not available");
    }

    /**
     * True once an access token and an open id were set and the token has not expired.
     */
    public boolean isSessionValid() {
        return token.isValid();
    }

    /**
     * No QQ client to sign in with: the listener gets an error at once. Returns the error code.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(notAvailable("login"));
        }
        return ERROR_NOT_AVAILABLE;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * @param expiresIn seconds from now
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /**
     * No QQ client to share with: the listener gets an error at once.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(notAvailable("shareToQQ"));
        }
    }

    /**
     * No QQ client to open the group in.
     */
    public boolean joinQQGroup(Activity activity, String key) {
        return false;
    }

    /**
     * No QQ screen was started, so no result belongs to it: nothing is delivered.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
