package com.obsalio.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obsalio.SdkTestCase;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.SDK7477;
import com.obsalio.util.R;


import java.util.ArrayList;
import java.util.List;

/** What the login tests share: the game's login callback, the login screen and its toasts. */
abstract class LoginTestCase extends SdkTestCase {

    final List<Integer> codes = new ArrayList<>();
    final List<LoginResult> results = new ArrayList<>();
    final CallbackListener<LoginResult> callback = (code, result) -> {
        codes.add(code);
        results.add(result);
    };

    /** Waits out the SDK's guard against double taps (500 ms of real time) before a guarded call. */
    static void pause() throws InterruptedException {
        Thread.sleep(510);
    }

    /** The game calls login; the login screen opens. */
    Activity openLogin() throws Exception {
        pause();
        SDK7477.getInstance().login(game, callback);
        return startNext();
    }

}
