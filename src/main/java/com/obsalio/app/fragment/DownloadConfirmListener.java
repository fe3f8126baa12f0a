/*
 * Handles the positive button of GiftFragment's install dialog. After dismissing the dialog it
 * starts DownloadService directly if runtime permissions are not needed or WRITE_EXTERNAL_STORAGE
 * is already granted. Otherwise it requests that permission with code 1.
 * GiftFragment.onRequestPermissionsResult then starts the service if the request is granted, or
 * shows the permission_denied toast if it is not.
 */
package com.obsalio.app.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obsalio.app.service.DownloadService;
import com.obsalio.util.PermissionUtil;
import com.obsalio.util.ToastUtil;

final class DownloadConfirmListener implements DialogInterface.OnClickListener
{
	final GiftFragment fragment;
	
    DownloadConfirmListener(final GiftFragment fragment)
    {
		this.fragment = fragment;
	}

	@Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
        if(PermissionUtil.needRuntimePermission())
        {
            if(fragment.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED)
            {
                //请求权限
                if(fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    ToastUtil.show(fragment.context, "Please grant the permission this time");
                }
                // Request code 1 must match case 1 in GiftFragment.onRequestPermissionsResult,
                // which is where the service is started after a grant.
                fragment.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

            }
            else
            {
                fragment.context.startService(new Intent(fragment.context, DownloadService.class));
            }
        }
        else
        {
            fragment.context.startService(new Intent(fragment.context, DownloadService.class));
        }
    }
}
