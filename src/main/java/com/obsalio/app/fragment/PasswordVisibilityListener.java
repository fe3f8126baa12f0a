package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * Shared by LoginFragment's show-password and remember checkboxes, told apart by identity.
 */
final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginFragment owner;

    PasswordVisibilityListener(final LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        // The show-password box may be absent, hence the null check. Swapping the transformation
        // method can move the cursor, so it is put back at the end.
        if (owner.showPasswordCheck != null && compoundButton == owner.showPasswordCheck) {
            if (checked) {
                owner.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                owner.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }

            owner.passwordInput.setSelection(owner.passwordInput.length());
        }

        // The login button of the current mode, SMS or password, is enabled only while this box is
        // checked. The other mode's button is left untouched.
        if (compoundButton == owner.rememberCheck) {
            if (checked) {
                if (owner.smsMode) {
                    owner.smsLoginButton.setEnabled(true);
                } else {
                    owner.passwordLoginButton.setEnabled(true);
                }
            } else {
                if (owner.smsMode) {
                    owner.smsLoginButton.setEnabled(false);
                } else {
                    owner.passwordLoginButton.setEnabled(false);
                }
            }
        }
    }
}
