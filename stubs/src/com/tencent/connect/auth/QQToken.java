// Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken), which is not served by a
// registry. It only holds what the app sets on it: see com.tencent.tauth.Tencent.
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private String openId;
    private long expiresAt;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * @param expiresIn seconds from now; text that is no number means already expired
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }
}
