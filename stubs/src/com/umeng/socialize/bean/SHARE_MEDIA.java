// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA), which is not served by
// a registry. The platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
