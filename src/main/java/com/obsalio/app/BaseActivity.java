package com.obsalio.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.obsalio.util.R;

/**
 * Host of the SDK's screens. The intent says which screen (KEY_POSITION), the theme (KEY_THEME),
 * the orientation (KEY_ORIENTATION) and whether back or a touch outside closes it
 * (KEY_CANCELABLE); the screen gets the intent's extras as its arguments.
 */
public abstract class BaseActivity extends FragmentActivity {

    private boolean cancelable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra("KEY_THEME", 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        int orientation = intent.getIntExtra("KEY_ORIENTATION", Configuration.ORIENTATION_UNDEFINED);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        cancelable = intent.getBooleanExtra("KEY_CANCELABLE", true);
        setFinishOnTouchOutside(cancelable);

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);

        // After a restore the fragment manager brings the screen back by itself.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(intent.getIntExtra("KEY_POSITION", -1));
            if (fragment == null) {
                finish();
                return;
            }
            fragment.setArguments(intent.getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    /**
     * The screen for a position, or null when the position has none.
     */
    protected abstract Fragment createFragment(int position);

    @Override
    public void onBackPressed() {
        if (cancelable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request that a fragment started carries its index in the upper bits and has reached
        // it through super. Requests started from this activity (the pay SDKs get the activity)
        // are handed to the screen.
        if ((requestCode >> 16) == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
