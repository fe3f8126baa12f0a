package com.obsalio.app.fragment;

import android.content.DialogInterface;

/**
 * Cancelling only closes the loading dialog. The request is not cancelled and its callback still
 * arrives.
 */
final class CancelDialogListener2 implements DialogInterface.OnCancelListener {

	final LoginFragment2 fragment;
	
	CancelDialogListener2(LoginFragment2 fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
