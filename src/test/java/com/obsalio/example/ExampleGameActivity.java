package com.obsalio.example;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.InitListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.SDK7477;

/**
 * A host game's activity, calling the SDK as a game does: init when it starts, login once init is
 * complete, and the SDK's lifecycle calls in its own. It prints what the SDK answers.
 */
public class ExampleGameActivity extends Activity {

    /** The game's id and keys, as the platform gives them to the game's developer. */
    public static final String APP_ID = "2001";
    public static final String APP_KEY = "example-app-key";
    public static final String TG_KEY = "example-tg-key";

    /** The last login answer, null until one comes. */
    LoginResult loginResult;
    boolean initComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDK7477.getInstance().init(this, APP_ID, APP_KEY, TG_KEY, "android", new InitListener() {
            @Override
            public void onInitComplete() {
                System.out.println("game: init complete, channel " + SDK7477.getInstance().getChannel(ExampleGameActivity.this));
                initComplete = true;
                login();
            }

            @Override
            public void onInitError() {
                System.out.println("game: init error");
            }
        });
    }

    private void login() {
        SDK7477.getInstance().login(this, new CallbackListener<LoginResult>() {
            @Override
            public void callback(int code, LoginResult result) {
                System.out.println("game: login answered " + code + ", uid " + result.getUid() + ", user "
                        + result.getUserName() + ", token " + result.getToken());
                if (code == 2000) {
                    loginResult = result;
                    SDK7477.getInstance().setGameServerID("s1");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK7477.getInstance().resume(this);
    }

    @Override
    protected void onPause() {
        SDK7477.getInstance().pause(this);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDK7477.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        SDK7477.getInstance().destroy(this);
        System.out.println("game: destroyed, the SDK reports the exit");
        super.onDestroy();
    }
}
