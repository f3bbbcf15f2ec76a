// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo), which is not served by a registry.
// The QQ profile service is not rebuilt: a request reports an error to the listener.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /**
     * The profile service is not there: the listener gets an error at once.
     */
    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(Tencent.ERROR_NOT_AVAILABLE, Tencent.MESSAGE_NOT_AVAILABLE,
                    "getUserInfo: the QQ service is not available"));
        }
    }
}
