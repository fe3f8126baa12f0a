/*
 * Dismisses the update dialog and posts 1000, so skipping the update counts as a finished update
 * step in InitHandler.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class SkipUpdateClickListener implements DialogInterface.OnClickListener {

    final InitFragment fragment;

    SkipUpdateClickListener(InitFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.handler.sendEmptyMessage(1000);
    }
}
