package com.obsalio.bean;

/**
 * One news message; the list answer carries id, title and time, the detail answer the content too.
 */
public class MessageBean {

    private String id;
    private String title;
    private String content;
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
