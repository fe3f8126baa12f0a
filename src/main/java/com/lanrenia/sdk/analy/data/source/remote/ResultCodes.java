/*
 * Integer status codes that both reporter classes compare against the parsed server reply code.
 */
package com.lanrenia.sdk.analy.data.source.remote;

public interface ResultCodes {

    int CODE_SUCCESS = 200;
    int CODE_FAILURE_101 = -101;
    int CODE_FAILURE_102 = -102;
    int CODE_ACCOUNT_EXISTS = -103;
    int CODE_NOT_FOUND = 404;
    int CODE_CREATED = 201;

}
