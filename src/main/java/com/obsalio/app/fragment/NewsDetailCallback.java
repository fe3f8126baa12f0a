/*
 * Receives the result of the detail request that NewsItemClickListener sends and fills the detail
 * views it reaches through the fragment's package-private fields. The title and content are set
 * only when the HTTP call succeeds and the body's ret is 0. A nonzero ret logs the server message.
 * A non-success HTTP status is dropped without a log, and a transport failure logs the exception
 * message.
 */
package com.obsalio.app.fragment;

import android.view.View;

import com.obsalio.bean.MessageBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one message's title and content and switches the fragment to detail mode. The close button
 * switches back through showListMode.
 */
final class NewsDetailCallback implements Callback<ObjectBean<MessageBean>> {

	final NewsFragment fragment;

	NewsDetailCallback(NewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(Call<ObjectBean<MessageBean>> call, Response<ObjectBean<MessageBean>> response) {
		if (response.isSuccessful()) {
			ObjectBean<MessageBean> data = response.body();
			// The view changes below run only for ret 0, so a failed lookup leaves the fragment in
			// list mode.
			if (data.getRet() == 0) {
				MessageBean msg = data.data;
				fragment.contentText.setText(msg.getContent());
				fragment.detailTitleView.setText(msg.getTitle());

				// These states are the inverse of NewsFragment.showListMode.
				fragment.refreshButton.setVisibility(View.GONE);
				fragment.backButton.setVisibility(View.VISIBLE);
				fragment.closeButton.setVisibility(View.VISIBLE);

				fragment.listLayout.setVisibility(View.GONE);
				fragment.contentText.setVisibility(View.VISIBLE);

				fragment.contentText.setVisibility(View.VISIBLE);
				fragment.listLayout.setVisibility(View.GONE);
			} else {
				fragment.logger.error(data.getMsg());
			}
		}
	}

	@Override
	public final void onFailure(Call<ObjectBean<MessageBean>> call, Throwable t) {
		fragment.logger.error(t.getMessage());
	}
}
