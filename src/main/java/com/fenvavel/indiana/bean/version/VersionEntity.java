package com.fenvavel.indiana.bean.version;

/**
 * The newest version (2006): its code, what changed, and where the APK is downloaded.
 */
public class VersionEntity {
    private int versionCode;
    private String updateContent;
    private String versionUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getVersionUrl() {
        return versionUrl;
    }
}
