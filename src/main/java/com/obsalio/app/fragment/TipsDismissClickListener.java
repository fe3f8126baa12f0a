/*
 * Closes the storage warning dialog and posts 1000, so the update step still counts as finished
 * when storage is unavailable.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class  TipsDismissClickListener implements DialogInterface.OnClickListener {

    final InitFragment fragment;

    TipsDismissClickListener(InitFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.handler.sendEmptyMessage(1000);
    }
}
