package com.obsalio.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Ties a dialog to its screen's lifecycle: the dialog shows once the screen starts, closes with
 * the screen, and closing the dialog removes this fragment. The dialog keeps its own listeners.
 */
public final class WrappedDialogFragment extends Fragment implements DialogInterface.OnDismissListener {

    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
        dialog.setOnDismissListener(this);
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after a restore, the fragment has lost its dialog and goes away.
        if (dialog == null) {
            removeSelf();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog = null;
        removeSelf();
    }

    private void removeSelf() {
        if (isAdded() && !isRemoving()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
