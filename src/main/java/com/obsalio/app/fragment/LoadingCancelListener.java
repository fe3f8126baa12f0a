package com.obsalio.app.fragment;

import android.content.DialogInterface;

/**
 * Cancelling a loading dialog only closes it. The request is not cancelled and its callback still
 * arrives.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {

    final BaseFragment fragment;

    LoadingCancelListener(final BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }
}
