/*
 * Shows each account of the given list by username; the adapter keeps the list passed in, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsalio.data.UserInfo;

import java.util.List;

/**
 * Rows of the login form's history dropdown: one stored account's username each.
 */
public final class AccountListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserInfo> users;

    public AccountListAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public UserInfo getUser(int position) {
        return users.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every row this adapter makes is a TextView.
        TextView row = (TextView) convertView;
        if (row == null) {
            // 12 dp of padding becomes 12 × density pixels, e.g. 36 px at density 3; a recycled
            // row skips this setup and only gets new text.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row = new TextView(context);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(Color.BLACK);
            row.setBackgroundColor(Color.WHITE);
        }
        row.setText(users.get(position).getUsername());
        return row;
    }
}
