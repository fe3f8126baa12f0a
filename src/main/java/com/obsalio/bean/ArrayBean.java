package com.obsalio.bean;

import java.util.List;

/**
 * The platform server's answer with a list: {"ret":0,"msg":"...","data":[...]}. ret 0 is success.
 */
public class ArrayBean<T> {

    private int ret;
    private String msg;
    public List<T> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
