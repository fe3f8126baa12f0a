package com.obsalio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obsalio.bean.GiftbagBean;

/**
 * Click handler for the gift list. It looks the tapped gift up in fragment.giftAdapter by position,
 * logs the gift's name and shows the gift in the fragment's panel.
 */
final class GiftItemClickListener implements AdapterView.OnItemClickListener
{
	final GiftFragment fragment;
	
    GiftItemClickListener(final GiftFragment fragment)
    {
		this.fragment = fragment;
	}

	@Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        if(parent == fragment.giftListView)
        {
        	final GiftbagBean gift = fragment.giftAdapter.getGift(position);
        	fragment.log.debug(gift.getName());
        	fragment.showGift(gift);
        }
    }
}
