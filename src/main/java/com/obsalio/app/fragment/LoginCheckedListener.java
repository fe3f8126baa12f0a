/*
 * Handles three toggles of the login form and tells them apart by identity against the fragment's
 * fields. One switches the password field between plain and masked text. One opens or closes the
 * saved-account popup. One enables the login button.
 */
package com.obsalio.app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obsalio.app.adapter.AccountListAdapter;
import com.obsalio.util.R;

final class LoginCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final LoginFragment fragment;

	LoginCheckedListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == fragment.showPasswordCheck) { // 显示密码
			if (isChecked) {
				fragment.passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				fragment.passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// Puts the cursor after the last character whichever display mode was chosen.
			fragment.passwordInput.setSelection(fragment.passwordInput.length());
		}

		if (buttonView == fragment.accountListCheck) { // 历史账号选择
			// A popup is built only when none exists and the toggle turned on; otherwise the
			// existing popup is dismissed, and its dismiss listener unchecks the toggle and clears
			// accountPopup.
			if (fragment.accountPopup == null && isChecked) {
				fragment.logger.debug("账号个数==" + fragment.accountList.size());
				// 账号个数不超过3个
				if (fragment.accountList.size() > 3) {
					// subList keeps only the first three entries, so with five saved accounts the
					// adapter gets entries 0 to 2.
					fragment.accountList = fragment.accountList.subList(0, 3);
				}

				View contentView = LayoutInflater
						.from(fragment.context.getApplicationContext()).inflate(
								R.e.T, null);
				ListView listView = (ListView) contentView
						.findViewById(R.d.X);
				AccountListAdapter adapter = new AccountListAdapter(fragment.context,
						fragment.accountList);
 				listView.setOnItemClickListener(new AccountItemClickListener(fragment, adapter));	
				listView.setAdapter(adapter);
   
				// The popup takes the anchor's current width, which is zero if the anchor has not
				// been laid out yet.
				int width = fragment.accountAnchorLayout.getWidth();
 
				fragment.accountPopup = new PopupWindow(contentView, width,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				fragment.accountPopup.setAnimationStyle(R.g.k);
				// Being focusable and having a background drawable lets a touch outside or the
				// back key dismiss the popup.
				fragment.accountPopup.setFocusable(true);
				fragment.accountPopup.setBackgroundDrawable(new ColorDrawable());
				fragment.accountPopup.setOnDismissListener(new AccountPopupDismissListener(fragment));
				fragment.accountPopup.showAsDropDown(fragment.accountAnchorLayout);
			} else {
				fragment.accountPopup.dismiss();
			}
		}
		
		if (buttonView == fragment.agreeCheck) {
			if (isChecked) {
				fragment.loginButton.setEnabled(true);
			} else {
				fragment.loginButton.setEnabled(false);
			}
		}
	}
}
