package com.obsalio.api;

/**
 * The game's callback for SDK7477.init.
 */
public interface InitListener {

    void onInitComplete();

    void onInitError();
}
