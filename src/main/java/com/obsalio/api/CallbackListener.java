package com.obsalio.api;

/**
 * The game's callback for login, payment and exit results. code 2000 success, 2001 cancel or
 * already done / not logged in, 2002 failure.
 */
public interface CallbackListener<T> {

    void callback(int code, T result);
}
