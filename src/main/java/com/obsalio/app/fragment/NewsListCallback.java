/*
 * Builds the list adapter from a successful list reply with ret 0, and otherwise logs the server
 * message or failure.
 */
package com.obsalio.app.fragment;

import com.obsalio.app.adapter.NewsAdapter;
import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.data.NewsItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class NewsListCallback implements Callback<ObjectBean<MsgListBean>> {

	final NewsFragment fragment;

	NewsListCallback(NewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(Call<ObjectBean<MsgListBean>> call, Response<ObjectBean<MsgListBean>> response) {
		if (response.isSuccessful()) {
			ObjectBean<MsgListBean> data = response.body();
			if (data.getRet() == 0) {
				ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
				// Each MessageBean is wrapped in a NewsItem, keeping the server's order so row
				// positions match list indexes.
				for (MessageBean msg : data.data.getList()) {
					newsItems.add(new NewsItem(msg));
				}
				// Each reply replaces the whole adapter. NewsItemClickListener reads this field,
				// so taps resolve against the newest list.
				fragment.adapter = new NewsAdapter(fragment.context, newsItems);

				fragment.listView.setAdapter(fragment.adapter);
			} else {
				fragment.logger.error(data.getMsg());
			}
		}
	}

	@Override
	public final void onFailure(Call<ObjectBean<MsgListBean>> call, Throwable t) {
		fragment.logger.error(t.getMessage());
	}
}
