/*
 * New-version data from the version check. versionCode names the downloaded file, and url is where
 * UpdateManager fetches the package.
 */
package com.allenex.app.xiandishui.view.setting.update.bean;

/**
 * 版本检查返回的新版本信息
 */
public class UpdateInfo {
    private String versionCode;
    private String appName;
    private String changeLog;
    private String url;// 安装包下载地址

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
