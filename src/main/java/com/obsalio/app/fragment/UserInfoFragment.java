/*
 * Account-center screen for the signed-in user. On each createContentView call it binds the rows
 * once, shows loading and sends a signed user-info GET, and UserInfoCallback fills accountText,
 * realNameText and statusText from the reply. Row clicks open the profile, phone-binding, password
 * or login-mode fragments. Tourists who tap the safety or password rows get a login-required
 * dialog instead. The logout row opens a confirmation dialog whose buttons are LogoutListener and
 * ShowLoginSetListener.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.CommonDialog;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class UserInfoFragment extends BaseFragment {
    private ImageView titleImage;
    private TextView usernameView;
    private View userInfoView;
    private View loginSetView;
    TextView accountText;
    TextView realNameText;
    private View passwordView;
    private View logoutView;

    private View safetyView;
    TextView statusText;

    final Logger logger = Logger.getInstance();

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    protected final void initData() {
        // With no user info the activity is finished; this method returns either way.
        if (SDK7477.getUserInfo() == null) {
            logger.error("UserInfo uiDo is null");
            finishActivity();
        }
    }

    @Override
    protected final View createContentView(final LayoutInflater inflater, final ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate(R.e.G, container, false);

            titleImage = (ImageView) findView(R.d.bN);
            titleImage.setVisibility(View.VISIBLE);
            leftButton = (ImageView) findView(R.d.bJ);
            leftButton.setOnClickListener(this);
            leftButton.setVisibility(View.VISIBLE);
            helpButton = (ImageView) findView(R.d.bK);
            helpButton.setOnClickListener(this);
            helpButton.setVisibility(View.GONE);

            usernameView = (TextView) findView(R.d.dY);
            usernameView.setText(SDK7477.getUserInfo().getUsername());
            usernameView.setVisibility(View.GONE);

            userInfoView = findView(R.d.dZ);
            userInfoView.setOnClickListener(this);
            userInfoView.setVisibility(View.GONE);

            loginSetView = findView(R.d.dP);
            loginSetView.setOnClickListener(this);
            accountText = (TextView) findView(R.d.dQ);
            realNameText = (TextView) findView(R.d.dR);

            safetyView = findView(R.d.dU);
            safetyView.setOnClickListener(this);
            statusText = (TextView) findView(R.d.dW);
            passwordView = findView(R.d.dS);
            passwordView.setOnClickListener(this);

            logoutView = findView(R.d.dT);
            logoutView.setOnClickListener(this);
        }

        // Loading is shown before the request is sent. UserInfoCallback dismisses it on a response
        // and on a failure.
        final String username = SDK7477.getUserInfo().getUsername();
        showLoading("", new LoadingCancelListener(this));

        final Map<String, String> queryMap = new HashMap<>();
        queryMap.put("appid", SDK7477.getInstance().getAppId(context));
        queryMap.put("username", username);
        queryMap.put("ts", String.valueOf(System.currentTimeMillis()));
        // The sign covers appid, username and ts, so it is added last.
        queryMap.put("sign", Util.getSign(queryMap, SDK7477.getInstance().getAppKey(context)));

        // Runs asynchronously through Retrofit, which on Android delivers the callback on the main
        // thread.
        httpService.getUserInfo(queryMap).enqueue(new UserInfoCallback(this));

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onClick(final View view) {
        super.onClick(view);

        // Each branch is a separate if that compares the view by identity.
        if (view == userInfoView) {
            replaceFragment(new ProfileFragment(), "UserInfoFragment");
        }

        // Only tourists are sent to the login-mode screen from this row; for other accounts the
        // tap does nothing.
        if (view == loginSetView && SDK7477.getUserInfo().isTourist()) {
            openLoginSet();
        }

        if (view == safetyView) {
            if (SDK7477.getUserInfo().isTourist()) {
                showLoginRequiredDialog();
            } else {
                replaceFragment(new PhoneBindFragment(), "SafetyFragment");
            }
        }

        if (view == passwordView) {
            if (SDK7477.getUserInfo().isTourist()) {
                showLoginRequiredDialog();
            } else {
                replaceFragment(new ChangePasswordFragment(), "ChangePwdFragment");
            }
        }

        if (view == logoutView) {
            String message;
            String logoutButtonText;

            // The message and the positive-button text depend on whether the account is a tourist
            // account.
            if (SDK7477.getUserInfo().isTourist()) {
                message = getString(R.f.dX);
                logoutButtonText = getString(R.f.am);
            } else {
                message = getString(R.f.dY);
                logoutButtonText = getString(R.f.au);
            }

            final CommonDialog dialog = new CommonDialog(context);
            dialog.setTitleText(getString(R.f.eH));
            dialog.setMessageText(message);
            dialog.setPositiveText(logoutButtonText);
            dialog.setNegativeText(getString(R.f.aI));
            // The negative button opens login mode for tourists only; the positive button logs
            // out.
            dialog.setNegativeListener(new ShowLoginSetListener(this));
            dialog.setPositiveListener(new LogoutListener(this));
            dialog.show();
            dialog.setCancelable(true);
        }
    }

    /**
     * Shown when a tourist taps the safety or password row. The negative button opens login mode
     * through GoLoginSetListener, and the positive button uses LoginRequiredPositiveListener.
     */
    private void showLoginRequiredDialog() {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitleText(getString(R.f.ea));
        dialog.setMessageText(getString(R.f.eb));
        dialog.setNegativeListener(new GoLoginSetListener(this));
        dialog.setPositiveListener(new LoginRequiredPositiveListener(this));
        dialog.show();
    }

    /**
     * Opens LoginModeFragment with the KEY_FMT_EXTRAS argument set to true. It is used by the
     * login row and by the dialog listeners.
     */
    final void openLoginSet() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FMT_EXTRAS", true);

        final LoginModeFragment fragment = new LoginModeFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment, "LoginSetFragment");
    }
}
