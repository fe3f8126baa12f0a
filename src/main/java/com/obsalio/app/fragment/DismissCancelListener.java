/*
 * Cancel listener that GiftFragment passes to showLoading. On cancel it dismisses the dialog and
 * leaves the stored fragment untouched.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener
{
	final GiftFragment fragment;

	DismissCancelListener(final GiftFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog)
	{
		dialog.dismiss();
	}
}
