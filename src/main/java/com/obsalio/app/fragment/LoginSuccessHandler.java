/*
 * On message 1000 carrying a LoginBean, builds a UserInfo from it, passes it to
 * Util.updateUserForActive, sets SDK7477.isLoginSuccess and closes the fragment. Other messages
 * are ignored.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.LoginBean;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Util;

final class LoginSuccessHandler implements Handler.Callback{

    /** Fragment */
    final ActiveFragment fragment;

    LoginSuccessHandler(ActiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // obj must hold a LoginBean, or the cast throws.
                LoginBean bean = (LoginBean) msg.obj;
                UserInfo userInfo = new UserInfo(bean);
                Util.updateUserForActive(userInfo);
                SDK7477.isLoginSuccess = true;
                fragment.closeFragment();
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
