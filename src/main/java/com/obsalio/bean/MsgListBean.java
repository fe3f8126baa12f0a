/*
 * Holds the news messages in a list that starts empty rather than null.
 */
package com.obsalio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list.
 */
public class MsgListBean {

    private List<MessageBean> list = new ArrayList<MessageBean>();

    public List<MessageBean> getList() {
        return list;
    }
}
