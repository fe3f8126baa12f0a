/*
 * Keeps only the id, title and time of a MessageBean, copied once into final fields, so a row
 * never carries the message content.
 */
package com.obsalio.data;

import com.obsalio.bean.MessageBean;

/**
 * One row of the news list.
 */
public class NewsItem {

    private final String id;
    private final String title;
    private final String time;

    public NewsItem(MessageBean msg) {
        id = msg.getId();
        title = msg.getTitle();
        time = msg.getTime();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
