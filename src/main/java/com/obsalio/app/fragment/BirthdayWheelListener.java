package com.obsalio.app.fragment;

import com.obsalio.widget.wheel.WheelChangingListener;
import com.obsalio.widget.wheel.WheelView;

/**
 * Shared by the year and month wheels: a change resizes the day wheel to the chosen month, so
 * February 2000 offers 29 days and February 1900 offers 28.
 */
final class BirthdayWheelListener implements WheelChangingListener {
    final ProfileFragment owner;

    BirthdayWheelListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
        owner.updateDays(owner.selectedYear(), owner.selectedMonth());
    }
}
