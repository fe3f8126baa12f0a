/*
 * Builds a horizontal white panel in code, a ProgressBar spinner and then a text that starts as
 * the loading string resource; setLoadingText replaces that text before or while the dialog is
 * shown.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsalio.util.R;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public final class LoadingDialog extends Dialog {

    private final TextView loadingText;

    public LoadingDialog(Context context) {
        super(context);
        // Removes the window's title bar; this must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        root.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        // Left padding only, to space the text from the spinner.
        loadingText.setPadding(padding, 0, 0, 0);
        loadingText.setTextColor(Color.DKGRAY);
        loadingText.setText(R.string.loading);
        root.addView(loadingText);
        setContentView(root);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
