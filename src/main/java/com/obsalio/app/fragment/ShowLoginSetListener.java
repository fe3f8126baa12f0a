/*
 * Negative action of the logout confirmation dialog. It dismisses the dialog, and for a tourist
 * account it also opens the login-mode screen; for any other account it only closes the dialog.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class ShowLoginSetListener implements DialogInterface.OnClickListener {
    final UserInfoFragment owner;

    ShowLoginSetListener(final UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        if (UserInfoFragment.getUserInfo().isTourist()) {
            owner.openLoginSet();
        }
    }
}
