/*
 * Shows each input's clear layout only while that input has focus and holds text, and hides it
 * otherwise. Focusing the SMS code or password field also empties loginPassword, which drops a
 * password filled in from a saved account.
 */
package com.obsalio.app.fragment;

import android.text.TextUtils;
import android.view.View;

final class LoginFocusListener implements View.OnFocusChangeListener {
	
	final LoginFragment fragment;

	LoginFocusListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		
		if (view == fragment.phoneInput) {
			if (hasFocus) {
				// The phone input must also be enabled, so a locked phone number never shows its
				// clear layout.
				if (TextUtils.isEmpty(fragment.phoneInput.getText().toString()) == false &&
					fragment.phoneInput.isEnabled()) {
					fragment.phoneClearLayout.setVisibility(View.VISIBLE);
				} else {
					fragment.phoneClearLayout.setVisibility(View.GONE);
				}
			} else {
				fragment.phoneClearLayout.setVisibility(View.GONE);
			}
		}

		if (view == fragment.smsCodeInput) {
			if (hasFocus) {
				fragment.loginPassword = "";
				if (TextUtils.isEmpty(fragment.smsCodeInput.getText().toString()) == false) {
					fragment.smsClearLayout.setVisibility(View.VISIBLE);
				} else {
					fragment.smsClearLayout.setVisibility(View.GONE);
				}
			} else {
				fragment.smsClearLayout.setVisibility(View.GONE);
			}
		}

		if (view == fragment.usernameInput) {
			// Unlike the SMS and password fields, gaining focus here leaves loginPassword as it
			// is.
			if (hasFocus
					&& TextUtils.isEmpty(fragment.usernameInput.getText()
							.toString()) == false) {
				fragment.usernameClearLayout.setVisibility(View.VISIBLE);
			} else {
				fragment.usernameClearLayout.setVisibility(View.GONE);
			}
		}
		
		if (view == fragment.passwordInput) {
			if (hasFocus) {
				fragment.loginPassword = "";
				if (TextUtils.isEmpty(fragment.passwordInput.getText()
						.toString()) == false) {
					fragment.passwordClearLayout.setVisibility(View.VISIBLE);
				} else {
					fragment.passwordClearLayout.setVisibility(View.GONE);
				}
			} else {
				fragment.passwordClearLayout.setVisibility(View.GONE);
			}
		}
	}

}
