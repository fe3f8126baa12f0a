package com.obsalio.app.fragment;

import android.content.DialogInterface;

/**
 * Positive action of the login-required dialog: it only closes the dialog. The negative action,
 * GoLoginSetListener, leads to login settings.
 */
final class LoginRequiredPositiveListener implements DialogInterface.OnClickListener {
    final UserInfoFragment owner;

    LoginRequiredPositiveListener(final UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
