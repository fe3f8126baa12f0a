/*
 * Maps each position number to a new screen for BaseActivity to show; five positions have public
 * constants, and the others are bare numbers. A position with no case, such as 1, 6 to 9 or 19,
 * gives null, which makes BaseActivity finish at once.
 */
package com.obsalio.app;

import android.support.v4.app.Fragment;

import com.obsalio.app.fragment.AboutFragment;
import com.obsalio.app.fragment.ExitFragment;
import com.obsalio.app.fragment.FollowFragment;
import com.obsalio.app.fragment.GiftFragment;
import com.obsalio.app.fragment.InitFragment;
import com.obsalio.app.fragment.NewsFragment;
import com.obsalio.app.fragment.PayFragment;
import com.obsalio.app.fragment.PayH5Fragment;
import com.obsalio.app.fragment.PhoneBindFragment;
import com.obsalio.app.fragment.RealNameFragment;
import com.obsalio.app.fragment.ResetPasswordFragment;
import com.obsalio.app.fragment.UpdateFragment;
import com.obsalio.app.fragment.UserInfoFragment;
import com.obsalio.app.fragment.WebFragment;

/**
 * Hosts the SDK's screens other than login, chosen by the intent's KEY_POSITION.
 */
public final class SDKActivity extends BaseActivity {

    /**
     * Public so callers can open these screens by name; their values must stay distinct from the
     * bare case numbers, because Java rejects duplicate case labels.
     */
    public static final int POSITION_HELP = 11;
    public static final int POSITION_USER_CENTER = 12;
    public static final int POSITION_GIFT = 13;
    public static final int POSITION_NEWS = 14;
    public static final int POSITION_FOLLOW = 15;

    @Override
    protected Fragment createFragment(int position) {
        // A new fragment is built on each call; BaseActivity asks only on a fresh start, so a
        // restored activity keeps its restored screen.
        switch (position) {
            case 0:
                return new InitFragment();
            case 2:
                return new PayFragment();
            case 3:
                return new PayH5Fragment();
            case 4:
                return new ExitFragment();
            case 5:
                return new UpdateFragment();
            case 10:
                return new WebFragment();
            case POSITION_HELP:
                return new AboutFragment();
            case POSITION_USER_CENTER:
                return new UserInfoFragment();
            case POSITION_GIFT:
                return new GiftFragment();
            case POSITION_NEWS:
                return new NewsFragment();
            case POSITION_FOLLOW:
                return new FollowFragment();
            case 16:
                return new PhoneBindFragment();
            case 17:
                return new RealNameFragment();
            case 18:
                return new ResetPasswordFragment();
            // Any other position, including the -1 that BaseActivity uses when the intent has
            // none, closes the activity.
            default:
                return null;
        }
    }
}
