package com.obsalio.app.fragment;

import android.widget.PopupWindow;

import java.util.Locale;

/**
 * Closing the date popup writes the chosen date into the birthday field as yyyy-MM-dd and drops
 * the popup, so the next tap on the field builds a new one.
 */
final class DatePickerDismissListener implements PopupWindow.OnDismissListener {
    final ProfileFragment owner;

    DatePickerDismissListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        // Day items are zero-based, so item 0 is the 1st.
        final int day = owner.dayWheel.getCurrentItem() + 1;
        owner.birthdayText.setText(String.format(Locale.US, "%d-%02d-%02d",
                owner.selectedYear(), owner.selectedMonth(), day));
        owner.datePicker = null;
    }
}
