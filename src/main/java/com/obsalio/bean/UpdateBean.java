package com.obsalio.bean;

import java.io.Serializable;

/**
 * A newer version of the game on the server. It travels to the update screen in a Bundle.
 */
public class UpdateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String versionName;
    private String fileSize;
    private String updateTime;
    private String updateContent;
    private boolean forceUpdate;
    private String downloadUrl;
    private String fileName;
    private String umengAppKey;

    public String getVersionName() {
        return versionName;
    }

    public String getFileSize() {
        return fileSize;
    }

    /** Milliseconds since the epoch, as a string. */
    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }
}
