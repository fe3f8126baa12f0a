/*
 * Builds its layout in code at construction: a title, a scrolling message, and a bar with the
 * negative button on the left and the positive on the right, each half the width. Both buttons
 * share this dialog's onClick, which tells them apart by reference, calls the matching
 * DialogInterface listener with this dialog and the button constant, and then dismisses. Texts and
 * listeners are fields set through the setters, and setSingleButton hides the negative button.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.util.R;

/**
 * Dialog with a title, a message and a positive and a negative button. A button runs its listener
 * (if any) and then closes the dialog.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public CommonDialog(Context context) {
        super(context);
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(R.string.dialog_title);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setPadding(0, padding, 0, padding);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.DKGRAY);
        // A long message shows at most 12 lines; the scrolling movement method lets the user
        // scroll the rest inside the view.
        messageView.setMaxLines(12);
        messageView.setMovementMethod(new ScrollingMovementMethod());
        root.addView(messageView);

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        negativeButton.setText(R.string.cancel);
        negativeButton.setOnClickListener(this);
        buttonBar.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        positiveButton = new Button(context);
        positiveButton.setText(R.string.confirm);
        positiveButton.setOnClickListener(this);
        buttonBar.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttonBar);

        // The content is 300 dp wide, e.g. 900 px at density 3, and as tall as it needs.
        setContentView(root, new ViewGroup.LayoutParams((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
    }

    public final void setMessageText(String message) {
        messageView.setText(message);
    }

    public final void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public final void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public final void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public final void setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    /**
     * Leaves only the positive button.
     */
    public final void setSingleButton() {
        // GONE, not INVISIBLE, so the positive button, weighted 1 and now alone, fills the whole
        // bar.
        negativeButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (view == negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        // Dismissal follows any button click, with or without a listener, so a listener cannot
        // keep the dialog open.
        dismiss();
    }
}
