/*
 * Builds each row once in code as a horizontal layout with a title and a time, then rebinds
 * recycled rows by child index. The adapter keeps the list passed in, so changes to it appear
 * after notifyDataSetChanged.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.data.NewsItem;

import java.util.List;

/**
 * Rows of the news list: a message's title and its time.
 */
public final class NewsAdapter extends BaseAdapter {

    private final Context context;
    private final List<NewsItem> items;

    public NewsAdapter(Context context, List<NewsItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public NewsItem getNewsItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every row this adapter makes is a LinearLayout.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setSingleLine(true);
            // Weight 1 with width 0 gives the single-line title the space the time leaves over, so
            // a long title is cut off instead of pushing the time off the row.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView date = new TextView(context);
            date.setTextColor(Color.GRAY);
            row.addView(date);
        }
        // Child 0 is the title and child 1 the time, as added above; reordering those addView
        // calls would swap the texts.
        NewsItem item = items.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getTitle());
        ((TextView) row.getChildAt(1)).setText(item.getTime());
        return row;
    }
}
