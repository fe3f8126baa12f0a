package com.obsalio.app;

import android.support.v4.app.Fragment;

import com.obsalio.app.fragment.LoginAutoFragment;
import com.obsalio.app.fragment.LoginModeFragment;

/**
 * Hosts the login screens: position 20 is the quick (tourist) login; any other position, or none,
 * opens the login home, which reads KEY_FMT_EXTRAS (activation) from the extras.
 */
public final class LoginActivity extends BaseActivity {

    @Override
    protected Fragment createFragment(int position) {
        if (position == 20) {
            return new LoginAutoFragment();
        }
        return new LoginModeFragment();
    }
}
