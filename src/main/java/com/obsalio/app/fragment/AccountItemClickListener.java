/*
 * Fills the login form from the saved account picked in the history popup, then closes that popup.
 */
package com.obsalio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obsalio.app.adapter.AccountListAdapter;
import com.obsalio.data.UserInfo;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
	
	final LoginFragment fragment;
	private final AccountListAdapter adapter;
	AccountItemClickListener(LoginFragment fragment, AccountListAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserInfo userInfo = adapter.getUser(position);
		// LoginFocusListener empties loginPassword when the password field gains focus, so the
		// stored password set here lasts only until then; both fields are disabled and their clear
		// layouts shown.
		fragment.loginPassword = userInfo.getPrinfo();
		fragment.usernameInput.setText(userInfo.getUsername());
		fragment.passwordInput.setText(fragment.loginPassword);
		fragment.usernameInput.setEnabled(false);
		fragment.passwordInput.setEnabled(false);
		fragment.usernameClearLayout.setVisibility(View.VISIBLE);
		fragment.passwordClearLayout.setVisibility(View.VISIBLE);
		// When LoginCheckedListener opened the popup, dismissing it runs
		// AccountPopupDismissListener, which unchecks the toggle and nulls accountPopup.
		fragment.accountPopup.dismiss();
	}

}
