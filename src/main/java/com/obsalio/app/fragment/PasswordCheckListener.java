package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Shared by ResetPasswordFragment's two show-password boxes: each shows or hides its own field.
 */
final class PasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ResetPasswordFragment owner;

    PasswordCheckListener(final ResetPasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        EditText input = null;
        if (compoundButton == owner.showPasswordBox) {
            input = owner.newPasswordInput;
        } else if (compoundButton == owner.showConfirmBox) {
            input = owner.confirmPasswordInput;
        }
        if (input == null) {
            return;
        }
        if (checked) {
            input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Swapping the transformation method moves the cursor, so it is put back at the end.
        input.setSelection(input.length());
    }
}
