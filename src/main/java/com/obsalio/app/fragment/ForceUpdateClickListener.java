/*
 * Runs when the update button of the update dialog is pressed. It dismisses the dialog and opens
 * SDKActivity through InitFragment.openSdkActivity, but first asks for external storage write
 * access when runtime permissions apply and that access is not yet granted.
 */
package com.obsalio.app.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.obsalio.util.PermissionUtil;
import com.obsalio.util.ToastUtil;

final class  ForceUpdateClickListener implements DialogInterface.OnClickListener {

    final InitFragment fragment;

    ForceUpdateClickListener(InitFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(PermissionUtil.needRuntimePermission()) {
            if(fragment.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //判断是有否提示过
                if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtil.show(fragment.context, "Please grant the permission this time");
                }
                // Request code 3 matches requestStoragePermission, so
                // InitFragment.onRequestPermissionsResult opens SDKActivity on a grant and
                // finishes the update step on a denial.
                fragment.requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 3);
            } else {
                fragment.openSdkActivity();
            }
        } else {
            fragment.openSdkActivity();
        }
    }
}
