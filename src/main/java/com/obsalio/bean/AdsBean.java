package com.obsalio.bean;

/**
 * The bulletin, shown between its add time and end time (milliseconds since the epoch).
 */
public class AdsBean {

    private String title;
    private String description;
    private long addTime;
    private long endTime;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
