package com.obsalio.net;

import java.util.Map;

/**
 * Joins request parameters into a query string. Values are taken as they are: callers encode the
 * ones that need it before putting them in the map.
 */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /**
     * @param params 参数键值对
     * @return "key=value&key=value", or "" for no parameters
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * @param params 参数键值对
     * @return the query string with its leading "?", to append to a URL
     */
    public static String build(Map<String, String> params) {
        return "?" + toQueryString(params);
    }
}
