/*
 * Base for parsed server replies, holding a numeric result code and a message. The accessors are
 * final, so subclasses such as ApiResponse cannot change how these values are stored or read.
 */
package com.lanrenia.sdk.analy.data.model;

/**
 * 基础响应实体类
 */
public abstract class BaseResponse {

    // ==================== 基础字段 ====================
    private int code;
    private String message;

    // ==================== Getter/Setter ====================
    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
