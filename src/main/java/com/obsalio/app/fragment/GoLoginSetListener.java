/*
 * Negative action of the login-required dialog. It dismisses the dialog first, then opens the
 * login-mode screen through UserInfoFragment.openLoginSet.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class GoLoginSetListener implements DialogInterface.OnClickListener {
    final UserInfoFragment owner;

    GoLoginSetListener(final UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        owner.openLoginSet();
    }
}
