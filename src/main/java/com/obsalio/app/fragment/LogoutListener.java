/*
 * Positive action of the logout confirmation dialog. It dismisses the dialog, finishes the owner's
 * activity and then asks the SDK to log out, passing the owner's context.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

import com.obsalio.api.SDK7477;

final class LogoutListener implements DialogInterface.OnClickListener {
    final UserInfoFragment owner;

    LogoutListener(final UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        owner.finishActivity();
        SDK7477.getInstance().logout(owner.context);
    }
}
