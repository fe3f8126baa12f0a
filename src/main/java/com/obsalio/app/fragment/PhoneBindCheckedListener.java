package com.obsalio.app.fragment;

import android.widget.CompoundButton;

/**
 * The agreement box gates the bind button: it can be pressed only while the box is checked.
 */
final class PhoneBindCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PhoneBindFragment owner;

    PhoneBindCheckedListener(final PhoneBindFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (buttonView == owner.agreeCheckBox) {
            owner.submitButton.setEnabled(isChecked);
        }
    }
}
