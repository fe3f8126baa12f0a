package com.obsalio.app.fragment;

import android.content.DialogInterface;

/**
 * Cancelling the profile's loading dialog only closes it; the save request is not cancelled.
 */
final class ProfileLoadingCancelListener implements DialogInterface.OnCancelListener {
    final ProfileFragment owner;

    ProfileLoadingCancelListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }
}
