/*
 * Reacts to two checkboxes on ActiveFragment. The show-password box switches pwdInput between
 * plain and masked text. The agreement box enables or disables exactly one button, chosen by the
 * owner's activeMode.
 */
package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * Shared by ActiveFragment's show-password and agreement checkboxes, told apart by identity.
 */
final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final ActiveFragment owner;

    PasswordVisibilityListener(final ActiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        // Comparing the button to showPwdCheck picks this branch only for that checkbox; the null
        // test skips it when the owner has no such checkbox.
        if (owner.showPwdCheck != null && compoundButton == owner.showPwdCheck) {
            if (checked) {
                // HideReturnsTransformationMethod shows the typed characters plainly, while
                // PasswordTransformationMethod masks them.
                owner.pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                owner.pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }

            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            owner.pwdInput.setSelection(owner.pwdInput.length());
        }

        // Agreement state drives a single button: smsLoginButton when activeMode is false,
        // submitButton when it is true. The other button is left as it was.
        if (compoundButton == owner.agreeCheck) {
            if (checked) {
                if (!owner.activeMode) {
                    owner.smsLoginButton.setEnabled(true);
                } else {
                    owner.submitButton.setEnabled(true);
                }
            } else {
                if (!owner.activeMode) {
                    owner.smsLoginButton.setEnabled(false);
                } else {
                    owner.submitButton.setEnabled(false);
                }
            }
        }
    }
}
