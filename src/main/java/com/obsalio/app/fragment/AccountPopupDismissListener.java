/*
 * Runs when the history popup closes; it unchecks the account toggle and nulls accountPopup so the
 * next check builds a fresh popup.
 */
package com.obsalio.app.fragment;

import android.widget.PopupWindow;

final class AccountPopupDismissListener implements PopupWindow.OnDismissListener {
	
	final LoginFragment fragment;

	AccountPopupDismissListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.accountListCheck.setChecked(false);
		fragment.accountPopup = null;
	}
}
