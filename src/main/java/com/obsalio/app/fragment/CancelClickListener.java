/*
 * Handles the negative button of AboutFragment's call dialog. It only dismisses the dialog and
 * never uses the stored fragment.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	final AboutFragment fragment;
	
    CancelClickListener(final AboutFragment fragment)
    {
		this.fragment = fragment;
	}

	@Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
    
}
