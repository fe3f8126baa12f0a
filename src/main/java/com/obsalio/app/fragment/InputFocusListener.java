package com.obsalio.app.fragment;

import android.text.TextUtils;
import android.view.View;

/**
 * ActiveFragment's SMS inputs: an input's clear button shows only while that input has focus and
 * is non-empty. Losing focus always hides it.
 */
final class InputFocusListener implements View.OnFocusChangeListener {
    final ActiveFragment owner;

    InputFocusListener(final ActiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        if (view == owner.phoneInput) {
            // The phone clear button also requires the field to be enabled, which it is not while
            // the countdown runs.
            if (hasFocus && !TextUtils.isEmpty(owner.phoneInput.getText().toString())
                    && owner.phoneInput.isEnabled()) {
                owner.clearPhoneButton.setVisibility(View.VISIBLE);
            } else {
                owner.clearPhoneButton.setVisibility(View.GONE);
            }
        }

        if (view == owner.codeInput) {
            if (hasFocus) {
                owner.prInfo = "";
            }
            if (hasFocus && !TextUtils.isEmpty(owner.codeInput.getText().toString())) {
                owner.clearCodeButton.setVisibility(View.VISIBLE);
            } else {
                owner.clearCodeButton.setVisibility(View.GONE);
            }
        }
    }
}
