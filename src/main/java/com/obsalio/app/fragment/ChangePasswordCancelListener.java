package com.obsalio.app.fragment;

import android.content.DialogInterface;

/**
 * Cancelling the change-password loading dialog only closes it; the request's result still
 * reaches onRequestSuccess or onRequestFail.
 */
final class ChangePasswordCancelListener implements DialogInterface.OnCancelListener {
    final ChangePasswordFragment owner;

    ChangePasswordCancelListener(final ChangePasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }
}
