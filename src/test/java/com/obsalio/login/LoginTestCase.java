package com.obsalio.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsalio.SdkTestCase;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.SDK7477;
import com.obsalio.util.R;

import org.robolectric.shadows.ShadowToast;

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

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text of the latest toast: plain, or the message of the SDK's toast or tip view. */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        if (view == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = view.findViewById(R.id.toast_message);
        return (text != null ? text : (TextView) view.findViewById(R.id.toast_tip_message)).getText().toString();
    }
}
