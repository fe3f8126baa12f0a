/*
 * Counts every message posted to InitFragment's handler, whatever its what value. When the fifth
 * arrives, it calls onInitComplete or onInitError according to that message's type and closes the
 * fragment.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

final class InitHandler implements Handler.Callback{

    /** Fragment */
    final InitFragment fragment;

    InitHandler(InitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        fragment.initDoneCount++;
        switch (msg.what) {
            case 1000:
                // Only the fifth message decides the outcome; any later message pushes the count
                // above 5 and does nothing.
                if (fragment.initDoneCount == 5) {
                    fragment.initListener.onInitComplete();
                    fragment.closeFragment();
                }
                break;

            case 1001:
                fragment.logger.error("SDK7477 init error," + msg.obj.toString());
                if (fragment.initDoneCount == 5) {
                    fragment.initListener.onInitError();
                    fragment.closeFragment();
                }
                break;

            default:
                break;
        }
        return false;
    }
}
