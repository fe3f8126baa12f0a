/*
 * Shows an about screen with a title bar, a phone row that can place a call, three rows that copy
 * text to the clipboard, and a version label. createContentView builds the views once and makes
 * this fragment the click listener, and onClick picks the branch by comparing the clicked view
 * with the stored fields. A tap on the call row opens a CommonDialog whose positive button runs
 * CallPhoneConfirmListener. That listener either calls callPhone at once or asks for CALL_PHONE
 * with request code 1, and onRequestPermissionsResult finishes the call when that request is
 * granted.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.CommonDialog;
import com.obsalio.util.ClipboardUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;

public final class AboutFragment extends BaseFragment
{

    private final Logger log = Logger.getInstance();
    /**
     * These views are set only inside the first createContentView pass, so they stay null until
     * the fragment's view has been created once.
     */
    private TextView phoneText,versionText, phoneCopyText, idText, nameText;
    private LinearLayout callLayout,copyPhoneLayout, copyIdLayout, copyNameLayout;

    public AboutFragment()
    {
        super();
    }
    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container)
    {
        // rootView is kept after the first inflation, so later calls return the same tree with its
        // listeners and text already set instead of looking the views up again.
        if(rootView == null)
            {
                rootView = inflater.inflate(R.layout.fragment_about, container, false);

                // The right title button is made visible but gets no click listener in this class.
                rightButton = (ImageView)this.findView(R.id.title_right);
                rightButton.setVisibility(View.VISIBLE);

                leftButton = (ImageView)this.findView(R.id.title_left);
                leftButton.setOnClickListener(this);
                leftButton.setVisibility(View.VISIBLE);

                helpButton = (ImageView)this.findView(R.id.title_help);
                helpButton.setOnClickListener(this);
                // The help button is wired to onClick but hidden, so it cannot be tapped on this
                // screen.
                helpButton.setVisibility(View.GONE);

                titleView = (TextView)findView(R.id.title_text);
                titleView.setText(this.getString(R.string.about_title));

                phoneText = (TextView)findView(R.id.phone_text);

                callLayout = (LinearLayout)findView(R.id.call_layout);
                callLayout.setOnClickListener(this);

                phoneCopyText = (TextView)findView(R.id.phone_copy_text);
                copyPhoneLayout = (LinearLayout)findView(R.id.copy_phone_layout);
                copyPhoneLayout.setOnClickListener(this);

                idText = (TextView)findView(R.id.id_text);
                copyIdLayout = (LinearLayout)findView(R.id.copy_id_layout);
                copyIdLayout.setOnClickListener(this);

                nameText = (TextView)findView(R.id.name_text);
                copyNameLayout = (LinearLayout)findView(R.id.copy_name_layout);
                copyNameLayout.setOnClickListener(this);

                versionText = (TextView)findView(R.id.version_text);
                // The version text is the label followed by the SDK version, not a value read from
                // the package.
                versionText.setText(String.format("%s%s", 
                        this.getString(R.string.version_label), SDK7477.VERSION_NAME));
            }

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onClick(final View view)
    {
        // The base class handles the click first. The checks below are separate ifs compared by
        // identity, so only the branch for the matching stored view does anything.
        super.onClick(view);

        // Calls go through a confirm dialog, and CallPhoneConfirmListener checks CALL_PHONE before
        // callPhone is called.
        if(view == this.callLayout)
        {
            final CommonDialog dialog = new CommonDialog(context);

            dialog.setTitleText(context.getString(R.string.dialog_title));
            dialog.setMessageText(context.getString(R.string.call_phone_message));
            dialog.setPositiveListener(new CallPhoneConfirmListener(this));
            dialog.setNegativeListener(new CancelClickListener(this));
            dialog.show();
        }

        if(view == copyPhoneLayout)
        {
            // The phone number copied comes from phoneCopyText, which is a different view from the
            // phoneText that callPhone dials.
            final String text = phoneCopyText.getText().toString();
            ClipboardUtil.copy(context, text);
            ToastUtil.show(context, R.string.copy_success);

            // Reads the clipboard back after the copy, so the log shows what actually landed
            // there.
            log.debug(ClipboardUtil.getText(context));
        }

        if(view == copyIdLayout)
        {
            // The ID copy puts the fixed copy_id_text resource on the clipboard rather than
            // reading the on-screen idText.
            final String text = this.getString(R.string.copy_id_text);
            ClipboardUtil.copy(context, text);
            ToastUtil.show(context, R.string.copy_success);

            log.debug(ClipboardUtil.getText(context));
        }

        if(view == copyNameLayout)
        {
            final String text = nameText.getText().toString();
            ClipboardUtil.copy(context, text);
            ToastUtil.show(context, R.string.copy_success);

            // This branch logs the copied text itself instead of reading the clipboard back.
            log.debug(text);
        }
    }


    private final int defaultValue = 1;
    /**
     * Package-private so CallPhoneConfirmListener can call it. It dials the text shown in
     * phoneText: "4001234567" becomes the URI "tel:4001234567". ACTION_CALL places the call
     * directly, so it is reached only after the CALL_PHONE check in the listener or after a
     * granted request.
     */
    void callPhone()
    {
        final String phone = phoneText.getText().toString();
        final Intent intent = new Intent(Intent.ACTION_CALL, 
                Uri.parse(String.format("tel:%s",phone)));
        this.startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request code that CallPhoneConfirmListener passes to requestPermissions.
        // An empty grantResults array, which is what a cancelled request gives, falls into the
        // denied branch and is only logged.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //permission was granted
                    callPhone();
                } else {
                    // Permission Denied
                    log.warn("not permission call_phone");
                }
                break;
            default:
                break;
        }
    }
    

}
