/*
 * Shows a message list and a detail view in one layout and switches between them. Each
 * createContentView call starts in list mode and sends a fresh, signed list request.
 * NewsListCallback builds the adapter from the reply. A row tap goes through NewsItemClickListener
 * to a detail request, and NewsDetailCallback switches to detail mode. The close button calls
 * showListMode to switch back. The helper classes share state through this fragment's
 * package-private fields.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalio.api.SDK7477;
import com.obsalio.app.adapter.NewsAdapter;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息fragment
 */
public final class NewsFragment extends BaseFragment {

	/**
	 * These fields are package-private so the callbacks in this package can read and change them.
	 * adapter stays null until NewsListCallback sets it.
	 */
	TextView contentText;
	TextView detailTitleView;
	ImageView backButton;
	ImageView refreshButton;
	NewsAdapter adapter;
	ListView listView;
	View listLayout;
	final Logger logger = Logger.getInstance();

	/**
	 * 消息id
	 */
	private final int msgRefresh = 1000;
	private final int msgSecond = 1001;
	private final int msgThird = 1002;

	@Override
	protected final void initData() {

	}

	@Override
	protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
		// The views are found only on the first inflation; a later call reuses rootView and the
		// fields set here.
		if (rootView == null) {
			rootView = inflater.inflate(R.e.A, container, false);

			backButton = (ImageView) findView(R.d.bM);
			refreshButton = (ImageView) findView(R.d.bN);

			detailTitleView = (TextView) findView(R.d.bL);
			detailTitleView.setVisibility(View.GONE);

			leftButton = (ImageView) findView(R.d.bJ);
			leftButton.setOnClickListener(this);
			leftButton.setVisibility(View.VISIBLE);

			closeButton = (ImageView) findView(R.d.bI);
			closeButton.setOnClickListener(this);

			titleView = (TextView) findView(R.d.dB);
			titleView.setText(getString(R.f.cr));

			listLayout = findView(R.d.cR);

			listView = (ListView) findView(R.d.cS);

			listView.setOnItemClickListener(itemClickListener);

			contentText = (TextView) findView(R.d.cT);
		}

		// This must follow the block above, because showListMode dereferences the views found
		// there.
		showListMode();

		// type 12 and getall 1 are fixed request values sent on every list fetch.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(context));
		params.put("uid", SDK7477.getUserInfo().getUid());
		params.put("type", "12");
		params.put("getall", "1");
		params.put("ts", System.currentTimeMillis() + "");
		// sign is put last, so Util.getSign receives the map with the five other values already in
		// it.
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));

		httpService.getNews(params).enqueue(new NewsListCallback(this));

		return rootView;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

	@Override
	public final void onClick(View v) {
		// Only the close button is handled here; leftButton and every other view go to
		// BaseFragment.
		if (v == closeButton) {
			showListMode();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * This sets the list-mode visibility of each view; NewsDetailCallback sets the opposite state.
	 */
	private void showListMode() {

		refreshButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);

		listLayout.setVisibility(View.VISIBLE);
		contentText.setVisibility(View.GONE);
	}

	@Override
	public final boolean isTitleVisible() {
		return true;
	}

	/**
	 * Field initializers run at construction, so this listener exists before createContentView
	 * attaches it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new NewsItemClickListener(this);

	/**
	 * A message whose what is 1000 (msgRefresh) makes NewsHandlerCallback finish the activity.
	 */
	private Handler messageHandler = new Handler(new NewsHandlerCallback(this));

}
