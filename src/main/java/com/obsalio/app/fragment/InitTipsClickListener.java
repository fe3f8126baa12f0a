package com.obsalio.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obsalio.util.PermissionUtil;

/**
 * Confirms the permission tip: counts the permission-tip step as done and, where the floating
 * icon still lacks the overlay permission, opens its settings page. Code 2 must match
 * requestOverlayPermission, whose result only logs.
 */
final class InitTipsClickListener implements DialogInterface.OnClickListener {

    final InitFragment fragment;

    InitTipsClickListener(InitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!PermissionUtil.checkGranted(fragment.context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + fragment.context.getPackageName()));
            fragment.startActivityForResult(intent, 2);
        }
        // 1000 is msgInitDone.
        fragment.handler.sendEmptyMessage(1000);
    }
}
