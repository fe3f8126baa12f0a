/*
 * Turns the profile screen's gender radio choice into ProfileFragment.gender, which the save
 * request sends. The button bound as maleButton gives 1, femaleButton gives 2, and any other id
 * leaves the value unchanged.
 */
package com.obsalio.app.fragment;

import android.widget.RadioGroup;

import com.obsalio.util.R;

final class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ProfileFragment owner;

    GenderCheckListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.d.ee) {
            owner.gender = 1;
        }

        if (checkedId == R.d.ed) {
            owner.gender = 2;
        }
    }
}
