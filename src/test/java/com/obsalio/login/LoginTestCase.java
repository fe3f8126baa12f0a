package com.obsalio.login;

import android.app.Activity;

import com.obsalio.SdkTestCase;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.SDK7477;

import java.util.ArrayList;
import java.util.List;

/** What the login tests share: the game's login callback and the login screen. */
abstract class LoginTestCase extends SdkTestCase {

    final List<Integer> codes = new ArrayList<>();
    final List<LoginResult> results = new ArrayList<>();
    final CallbackListener<LoginResult> callback = (code, result) -> {
        codes.add(code);
        results.add(result);
    };

    /** The game calls login; the login screen opens. */
    Activity openLogin() throws Exception {
        pause();
        SDK7477.getInstance().login(game, callback);
        return startNext();
    }
}
