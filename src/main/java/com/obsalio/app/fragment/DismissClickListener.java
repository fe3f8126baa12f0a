/*
 * Handles the negative button of GiftFragment's install dialog. It only dismisses the dialog and
 * never reads the stored fragment.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final GiftFragment fragment;
	
    DismissClickListener(final GiftFragment fragment)
    {
		this.fragment = fragment;
	}

	@Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
