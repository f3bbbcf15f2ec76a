// Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener), which is not served by a
// registry. Sign-in and share through QQ are not rebuilt: see Tencent.
package com.tencent.tauth;

/**
 * Receives the answer of a QQ request.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
