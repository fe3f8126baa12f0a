package com.obsalio.app.fragment;

import android.view.View;

/**
 * Marks the row of the focused input as selected, so the phone row and the code row show which
 * one is being edited.
 */
final class PhoneBindFocusListener implements View.OnFocusChangeListener {
    final PhoneBindFragment owner;

    PhoneBindFocusListener(final PhoneBindFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        if (view == owner.phoneInput) {
            owner.phoneLayout.setSelected(hasFocus);
        }

        if (view == owner.codeInput) {
            owner.codeLayout.setSelected(hasFocus);
        }
    }
}
