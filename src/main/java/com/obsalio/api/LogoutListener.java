package com.obsalio.api;

/**
 * The game's callback for SDK7477.logout.
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutError(String msg);
}
