/*
 * Cancelling the loading dialog only dismisses it; no init message is posted, so the step count
 * stays the same.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class  CancelDialogListener implements DialogInterface.OnCancelListener {

    final InitFragment fragment;

    CancelDialogListener(InitFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
