/*
 * Builds an update prompt on CommonDialog with fixed title and button texts. Each setter stores
 * its field and then rebuilds the whole message from all four, so the setters can be called in any
 * order and as often as needed. setForceUpdate only ever calls setSingleButton when passed true;
 * false leaves the buttons as they are.
 */
package com.obsalio.app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.obsalio.util.R;

/**
 * Offers a new version: version, size, time and content; "update" and, unless the update is
 * forced, "skip". Back does not close it, so one of the two always answers.
 */
public final class UpdateDialog extends CommonDialog {

    /**
     * The fields start as empty strings, so a message rebuilt after only one setter shows blank
     * values rather than "null".
     */
    private String versionName = "";
    private String fileSize = "";
    private String updateTime = "";
    private String updateContent = "";

    public UpdateDialog(Context context) {
        super(context);
        setCancelable(false);
        setTitleText(context.getString(R.string.title_update));
        setPositiveText(context.getString(R.string.update_ok));
        setNegativeText(context.getString(R.string.update_later));
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
        showInfo();
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
        showInfo();
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        showInfo();
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
        showInfo();
    }

    /**
     * Passing false changes nothing, so it does not undo an earlier true.
     */
    public void setForceUpdate(boolean forceUpdate) {
        if (forceUpdate) {
            setSingleButton();
        }
    }

    public void setUpdateListener(DialogInterface.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setSkipListener(DialogInterface.OnClickListener listener) {
        setNegativeListener(listener);
    }

    /**
     * Each label is followed by its value on one line, for example the version label then "2.1".
     * The content's label has a line of its own, and the content follows below it.
     */
    private void showInfo() {
        Context context = getContext();
        setMessageText(context.getString(R.string.lastest_version) + versionName + "\n"
                + context.getString(R.string.file_size) + fileSize + "\n"
                + context.getString(R.string.update_date) + updateTime + "\n"
                + context.getString(R.string.lastest_description) + "\n" + updateContent);
    }
}
