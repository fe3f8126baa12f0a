/*
 * Handles the positive button of AboutFragment's call dialog. After dismissing the dialog it calls
 * fragment.callPhone at once if no runtime permission is needed or CALL_PHONE is already granted.
 * Otherwise it requests CALL_PHONE with code 1, and AboutFragment.onRequestPermissionsResult
 * places the call if the request is granted.
 */
package com.obsalio.app.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.obsalio.util.PermissionUtil;
import com.obsalio.util.ToastUtil;

final class CallPhoneConfirmListener implements DialogInterface.OnClickListener {
    final AboutFragment fragment;

    CallPhoneConfirmListener(final AboutFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if(PermissionUtil.needRuntimePermission()) {
            if(fragment.context.checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                //request permission
                if(fragment.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE))
                {
                    ToastUtil.show(fragment.context, "Please grant the permission this time");
                }
                fragment.requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        1);
            } else {
                fragment.callPhone();
            }
        } else {
            fragment.callPhone();
        }
    }
}
