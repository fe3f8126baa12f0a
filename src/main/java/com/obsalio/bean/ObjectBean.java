package com.obsalio.bean;

/**
 * The platform server's answer with one object: {"ret":0,"msg":"...","data":{...}}. ret 0 is success.
 */
public class ObjectBean<T> {

    private int ret;
    private String msg;
    public T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
