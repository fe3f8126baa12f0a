/*
 * Dismisses the dialog whenever it is cancelled, for example by the back key.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

final class LoginCancelDialogListener implements DialogInterface.OnCancelListener {

	final LoginFragment fragment;
	
	LoginCancelDialogListener(LoginFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
