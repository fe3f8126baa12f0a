package com.obsalio.app.fragment;

import android.content.DialogInterface;

/**
 * Cancelling the account page's loading dialog only closes it; the request's callback still
 * arrives and fills the rows.
 */
final class UserInfoLoadingCancelListener implements DialogInterface.OnCancelListener {
    final UserInfoFragment owner;

    UserInfoLoadingCancelListener(final UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }
}
