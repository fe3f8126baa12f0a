/*
 * Shows an exit confirmation screen and reports the user's choice to the exit listener held by
 * SDK7477. initData picks up that listener. createContentView builds the view once and routes both
 * buttons to onClick, which reports 2000 for confirm or 2002 for cancel. Request failures,
 * including an unavailable network, are posted as msgExitFail messages to a handler created in the
 * constructor.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.analytics.AnalyticsManager;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.SDK7477;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class ExitFragment extends BaseFragment {

	private ImageView backButton;
	private ImageView hiddenImage;
	private TextView contentView;
	private DisplayImageOptions displayOptions;
	final Logger logger = Logger.getInstance();
	/**
	 * Captured in initData and may be null, in which case onClick only logs an error instead of
	 * reporting the choice.
	 */
	private CallbackListener<String> exitListener;
	private ImageLoadingListener imageListener = new FadeInImageListener();

	public ExitFragment() {
		// The handler delegates to ExitHandlerCallback, so messages posted from submitRequest and
		// onRequestFail are handled there, on the looper of the thread that constructs the
		// fragment.
		handler = new Handler(new ExitHandlerCallback(this));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	protected void initData() {
		exitListener = SDK7477.mExitAppListener;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		// The null check means inflation and listener wiring happen once; later calls return the
		// cached rootView as it was left.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fmt_exit, container, false);

			backButton = (ImageView) findView(R.id.title_back);
			backButton.setVisibility(View.VISIBLE);

			helpButton = (ImageView) findView(R.id.title_help);
			helpButton.setOnClickListener(this);
			helpButton.setVisibility(View.VISIBLE);

			hiddenImage = (ImageView) findView(R.id.exit_image);
			hiddenImage.setVisibility(View.GONE);
			contentView = (TextView) findView(R.id.exit_content);
			contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

			findView(R.id.exit_confirm).setOnClickListener(this);
			findView(R.id.exit_cancel).setOnClickListener(this);

			// ImageLoader is a singleton, so this configuration applies process-wide: threads at
			// priority 3, one cached size per image in memory, MD5-named disk files, a disk cache
			// of 50 * 1024 * 1024 = 52,428,800 bytes, and LIFO order so the newest queued load
			// runs first.
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
			builder.threadPriority(3);
			builder.denyCacheImageMultipleSizesInMemory();
			builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
			builder.diskCacheSize(50 * 1024 * 1024);
			builder.tasksProcessingOrder(QueueProcessingType.LIFO);
			builder.writeDebugLogs();
			ImageLoader.getInstance().init(builder.build());

			// Loading, empty-URI and failure states all show the same placeholder; loaded images
			// are cached in memory and on disk and drawn as circles with a white border of width
			// 5.
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_placeholder)
					.showImageForEmptyUri(R.drawable.image_placeholder).showImageOnFail(R.drawable.image_placeholder).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new CircleBitmapDisplayer(Color.WHITE, 5)).build();
		}
		return rootView;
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
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean isTitleVisible() {
		return false;
	}

	@Override
	public void submitRequest(String prePayUrl, String postPayUrl, String... params) {
		// With no network the user gets a toast, and the same text goes to the handler as a
		// failure; otherwise a request is sent only when postPayUrl passes Util.notEmpty.
		if (com.obsalio.util.NetworkUtil.isNetworkUnavailable(context.getApplicationContext())) {
			ToastUtil.show(context, getString(R.string.network_unavailable));
			Message message = handler.obtainMessage();
			message.obj = getString(R.string.network_unavailable);
			message.what = msgExitFail;
			handler.sendMessage(message);
		} else {
			if (Util.notEmpty(postPayUrl)) {
				sendRequest(postPayUrl, new ExitRequestCallback(this));
			}
		}
	}

	@Override
	public void onRequestSuccess(String tag, Object result) {
		super.onRequestSuccess(tag, result);
		dismissLoading();
	}

	@Override
	public void onRequestFail(String tag, Object error) {
		super.onRequestFail(tag, error);
		dismissLoading();
		// The raw error object becomes message.obj, so the handler receives whatever type the
		// request layer reported.
		Message message = handler.obtainMessage();
		message.obj = error;
		message.what = msgExitFail;
		handler.sendMessage(message);
	}

	private Handler handler;

	/**
	 * 请求服务器，结果经 callback 回到本页
	 */
	private void sendRequest(String url, ExitRequestCallback callback) {
		// Sends an empty parameter map and passes the URL itself as the tag argument.
		requestGet(url, new HashMap<String, String>(), callback, url);
	}

	/**
	 * What codes for messages sent to the handler; failures use 1001.
	 */
	private final int msgExitOk = 1000;
	private final int msgExitFail = 1001;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		// The two checks are separate ifs, but a view has one id, so at most one branch runs per
		// click.
		if (id == R.id.exit_confirm) {
			// The exit is sent to analytics only for a logged-in user, using the uid and username
			// from SDK7477's current user info.
			if (Util.isLogined(context)) {
				UserInfo userInfo = SDK7477.getUserInfo();
				AnalyticsManager.getInstance().exitApp(getActivity(), userInfo.getUid(), userInfo.getUsername());
			}
			// The application exit and activity finish are both called before the listener is
			// told, so the callback runs after they return.
			Util.exitApplication(context);
			finishActivity();
			if (exitListener != null) {
				exitListener.callback(2000, "success exit");
			} else {
				logger.error("ListenerUtil.mExitAppListener is null");
			}
		}
		if (id == R.id.exit_cancel) {
			finishActivity();
			if (exitListener != null) {
				exitListener.callback(2002, "cancel exit");
			} else {
				logger.error("ListenerUtil.mExitAppListener is null");
			}
		}
	}

	private static final class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of already shown URIs is shared by every listener
		 * instance and by any thread that completes a load.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI fades in, over 500 ms. Later loads of the
				// same URI appear at once, and a null bitmap is ignored without recording the URI.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500); 
					loadedUrls.add(imageUri);
				}
			}
		}
	}
}
