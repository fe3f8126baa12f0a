/*
 * Builds the first login screen, with entries for tourist, phone and username login. initData
 * reads the arguments and stored flags. createContentView inflates the layout once and then
 * applies those flags to what is shown. onClick opens the chosen login screen in place of this
 * one. The activation flag changes the title and labels, hides the tourist entry, and routes the
 * phone and username choices to ActiveFragment instead of LoginFragment.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.util.Logger;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.R;

/**
 * 登录首页
 */
public final class LoginModeFragment extends BaseFragment {

	private final Logger logger = Logger.getInstance();
	
	private boolean touristEnabled;
	private boolean phoneLoginEnabled;
	private boolean unameLoginEnabled;
	private TextView touristLabel, phoneLabel, unameLabel;
	private View autoLoginEntry, phoneLoginEntry, unameLoginEntry;
	private TextView phoneModeView, smsModeView, pwdModeView;
	private View hiddenEntryA, hiddenEntryB;
	/**
	 * Picks which mode label is shown; it is read in initData with 3 passed as the default.
	 */
	private int enterMode;
	/**
	 * This uses the same key as LoginFragment but carries a different meaning here. It switches
	 * this screen to its alternate titles and targets.
	 */
	private boolean forActivation;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	
	@Override
	protected void initData() {
		Bundle bundle = getArguments();
		// Without arguments forActivation keeps its false default, so the normal screen is shown.
		if (bundle == null){
			logger.debug("getArguments() is null");
		}else{
			forActivation = bundle.getBoolean("KEY_FMT_EXTRAS");
		}
		enterMode = PrefsUtil.getInt(context, "7477_enterMode", 3);
		touristEnabled = PrefsUtil.getBoolean(context, "7477_loginTourist");
		phoneLoginEnabled = PrefsUtil.getBoolean(context, "7477_loginPhone");
		unameLoginEnabled = PrefsUtil.getBoolean(context, "7477_loginUname");
		logger.debug(forActivation + "," + enterMode + "," + touristEnabled + "," + phoneLoginEnabled + "," + unameLoginEnabled);
		
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup viewContainer) {
		
		// The view tree is built only while rootView is null; later calls reuse the same views and
		// only re-apply the mode and the flags below.
		if (rootView == null) {
			rootView = inflater.inflate(R.e.z,
					viewContainer, false);
			// rightButton is shown and helpButton hidden here; leftButton's visibility is set
			// further down from forActivation.
			rightButton = (ImageView) findView(R.d.bM);
			rightButton.setVisibility(View.VISIBLE);
			leftButton = (ImageView) findView(R.d.bJ);
			leftButton.setOnClickListener(this);
			helpButton = (ImageView) findView(R.d.bK);
			helpButton.setOnClickListener(this);
			helpButton.setVisibility(View.GONE);
			titleView = (TextView) findView(R.d.dB);
			// Both views are hidden and get no listener here.
			hiddenEntryA = findView(R.d.dz);
			hiddenEntryB = findView(R.d.dA);
			hiddenEntryA.setVisibility(View.GONE);
			hiddenEntryB.setVisibility(View.GONE);

			autoLoginEntry = findView(R.d.cE);
			autoLoginEntry.setOnClickListener(this);
			phoneLoginEntry = findView(R.d.cF);
			phoneLoginEntry.setOnClickListener(this);
			unameLoginEntry = findView(R.d.cG);
			unameLoginEntry.setOnClickListener(this);
			
			touristLabel = (TextView) findView(R.d.cI);
			phoneLabel = (TextView) findView(R.d.cJ);
			unameLabel = (TextView) findView(R.d.cK);
			phoneModeView = (TextView) findView(R.d.cL);
			smsModeView = (TextView) findView(R.d.cM);
			pwdModeView = (TextView) findView(R.d.cN);
		}
		
		// enterMode 2 is the only value that shows the password label; 0, 1 and 3 share the SMS
		// case, nothing here makes phoneModeView visible, and other values leave all three labels
		// as laid out.
		switch(enterMode) {
        case 0: {
        	// showSmsMode shows only the SMS label and hides the other two.
        	showSmsMode();
        	break;
        }
        case 1: {
        	showSmsMode();
        	break;
        }
        case 2: {
        	pwdModeView.setVisibility(View.VISIBLE);
        	phoneModeView.setVisibility(View.GONE);
        	smsModeView.setVisibility(View.GONE);
        	break;
        }
        case 3: {
        	showSmsMode();
        	break;
        }
        default:
        break;
        }

		// Each entry follows its stored flag, so with all three flags off the screen shows no
		// login entry.
		if (touristEnabled) {
			autoLoginEntry.setVisibility(View.VISIBLE);
		} else {
			autoLoginEntry.setVisibility(View.GONE);
		}

		if (phoneLoginEnabled) {
			phoneLoginEntry.setVisibility(View.VISIBLE);
		} else {
			phoneLoginEntry.setVisibility(View.GONE);
		}
		if (unameLoginEnabled) {
			unameLoginEntry.setVisibility(View.VISIBLE);
		} else {
			unameLoginEntry.setVisibility(View.GONE);
		}

		// This runs after the tourist check, so forActivation always hides the tourist entry,
		// whatever the stored flag says.
		if (forActivation) {
			titleView.setText(getString(R.f.al));
			phoneLabel.setText(getString(R.f.an));
			unameLabel.setText(getString(R.f.ak));
			autoLoginEntry.setVisibility(View.GONE);
			leftButton.setVisibility(View.VISIBLE);
		} else {
			titleView.setText(getString(R.f.ej));
			leftButton.setVisibility(View.GONE);
		}
		return rootView;
	}

	

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public boolean isTitleVisible() {
		return false;
	}

	@Override
	public void onClick(View view) {
		// super runs first here, while LoginFragment calls it last.
		super.onClick(view);

		// The tourist entry passes 2 as an int under the shared key, while the other targets get a
		// boolean.
		if (view == autoLoginEntry) {
			LoginAutoFragment loginAutoFragment = new LoginAutoFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_FMT_EXTRAS", 2);
			loginAutoFragment.setArguments(bundle);
			replaceFragment(loginAutoFragment, "LoginAutoFragment");
		}

		// The phone entry opens the SMS form (false) and the username entry opens the password
		// form (true). forActivation swaps LoginFragment for ActiveFragment.
		if (view == phoneLoginEntry) {
			if (forActivation) {
				openActiveFragment(false);
			} else {
				openLoginFragment(false);
			}
		}

		if (view == unameLoginEntry) {
			if (forActivation) {
				openActiveFragment(true);
			} else {
				openLoginFragment(true);
			}
		}
	}

	/**
	 * Both helpers put the choice under KEY_FMT_EXTRAS, the same key this fragment reads as
	 * forActivation, and tag the new fragment with its class name.
	 */
	private void openActiveFragment(boolean isUname) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_FMT_EXTRAS", isUname);
		ActiveFragment activeFragment = new ActiveFragment();
		activeFragment.setArguments(bundle);
		replaceFragment(activeFragment, "ActiveFragment");
	}

	private void openLoginFragment(boolean isUname) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_FMT_EXTRAS", isUname);
		LoginFragment loginFragment = new LoginFragment();
		loginFragment.setArguments(bundle);
		replaceFragment(loginFragment, "LoginFragment");
	}

	/**
	 * Needs the label views found during createContentView's first run.
	 */
	private void showSmsMode() {
		smsModeView.setVisibility(View.VISIBLE);
		phoneModeView.setVisibility(View.GONE);
		pwdModeView.setVisibility(View.GONE);
	}
}
