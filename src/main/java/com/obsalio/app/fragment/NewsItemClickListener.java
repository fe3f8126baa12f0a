/*
 * Turns a row tap into a signed detail request for that row's message id. NewsDetailCallback
 * handles the reply.
 */
package com.obsalio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obsalio.api.SDK7477;
import com.obsalio.data.NewsItem;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {

	final NewsFragment fragment;

	NewsItemClickListener(NewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions index the NewsItem list passed to the adapter. Rows exist only after
		// NewsListCallback has set adapter, so it is not null here.
		NewsItem newsItem = fragment.adapter.getNewsItem(position);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(fragment.context));
		params.put("uid", SDK7477.getUserInfo().getUid());
		params.put("id", newsItem.getId());
		params.put("style", "1");
		params.put("ts", System.currentTimeMillis() + "");
		// sign is computed last, over the five values already in the map.
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(fragment.context)));

		fragment.httpService.getNewsDetail(params).enqueue(new NewsDetailCallback(fragment));
	}
}
