package com.obsalio.bean;

/**
 * The data of an answer that only reports ret and msg (SMS, bind phone, reset password ...).
 */
public class DefaultBean {
}
