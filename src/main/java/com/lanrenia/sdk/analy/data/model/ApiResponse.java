/*
 * Parses a server reply from JSON into the code and message held by BaseResponse. The static parse
 * method is the only way to build one.
 */
package com.lanrenia.sdk.analy.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API响应实体类
 */
public final class ApiResponse extends BaseResponse {

    private String info;

    public static ApiResponse parse(String jsonString) {
        return new ApiResponse(jsonString);
    }

    private ApiResponse(String jsonString){
        // Keys are read in the order code, msg, data. A JSONException is printed and swallowed, so
        // values set before the failing key stay, and the rest keep their defaults (code 0,
        // message null). For example, a reply lacking a "data" object still keeps its code and
        // message.
        try {
            JSONObject response = new JSONObject(jsonString);
            setCode(response.getInt("code"));
            setMessage(response.getString("msg"));
            JSONObject result = response.getJSONObject("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ==================== Getter方法 ====================

    private String getInfo() {
        return info;
    }

    // ==================== Setter方法 ====================

    private void setInfo(String info) {
        this.info = info;
    }
}
