/*
 * Downloads an update APK, shows its progress and then hands it to the installer. initData reads
 * the UpdateBean passed under "KEY_FMT_EXTRAS" and derives the save path. createContentView shows
 * the later button only for optional updates, and onActivityCreated starts ApkDownloadTask on a
 * new thread. UpdateHandlerCallback reads progress, progressBar, progressText, apkPath and handler
 * directly from this fragment.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsalio.api.InitListener;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.UpdateBean;
import com.obsalio.config.SdkConfig;
import com.obsalio.util.Logger;
import com.obsalio.util.R;

import java.io.File;

public final class UpdateFragment extends BaseFragment implements View.OnClickListener {

	private TextView laterButton;

	final Logger logger = Logger.getInstance();
	private String downloadUrl, saveDir;
	String apkPath;
	private UpdateBean updateInfo;
	private InitListener initListener;
	
	boolean skipped;
	ProgressBar progressBar;
	TextView progressText;
	int progress;
	/**
	 * These codes must match cases 1, 2 and 3 in UpdateHandlerCallback: progress, install and
	 * error.
	 */
	private final int msgProgress = 1;
	private final int msgInstall = 2;
	private final int msgError = 3;
	Handler handler;

	public UpdateFragment() {
		super();
		handler = new Handler(new UpdateHandlerCallback(this));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		initListener = SDK7477.mInitListener;
		skipped = false;
		
		
		saveDir = SdkConfig.getInstance().getDownloadDir();

		// Without arguments or an UpdateBean, the activity is finished and no paths are set.
		if (getArguments() == null) {
			logger.error("getArguments() is null");
			finishActivity();
		} else {
			updateInfo = (UpdateBean) getArguments().get("KEY_FMT_EXTRAS");
			if (updateInfo == null) {
				logger.error("mUpinfo is null");
				finishActivity();
			} else {
				downloadUrl = updateInfo.getDownloadUrl();
				logger.debug("apkDwonUrl==" + downloadUrl);
				// Only the last name segment of the bean's file name is kept. For example, save
				// dir "/data/dl" and file name "v2/game.apk" give "/data/dl/game.apk", and a null
				// name becomes the literal "null".
				apkPath = saveDir + "/" + new File(String.valueOf(updateInfo.getFileName())).getName();
				logger.debug("apkPath==" + apkPath);
			}
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fmt_update, container, false);

			progressBar = (ProgressBar) findView(R.id.update_progress);
			progressText = (TextView) findView(R.id.update_progress_text);
			laterButton = (TextView) findView(R.id.update_later);
			// A forced update hides the later button, so this screen offers no way to skip it.
			if (updateInfo.isForceUpdate()) {
				laterButton.setVisibility(View.GONE);
			} else {
				laterButton.setVisibility(View.VISIBLE);
				laterButton.setOnClickListener(this);
			}
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs each time the activity is created, downloading downloadUrl into saveDir at apkPath.
		new Thread(new ApkDownloadTask(this, downloadUrl, saveDir, apkPath)).start();
	}

	@Override
	public void onClick(View view) {
		if (view == laterButton) {
			skipped = true;
			// Result 1010 counts the update step as done in InitFragment, which completes init.
			getActivity().setResult(1010);
			finishActivity();
		}
	}

	@Override
	public boolean isTitleVisible() {
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
