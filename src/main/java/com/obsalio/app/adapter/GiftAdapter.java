/*
 * Builds each gift row in code on first use and keeps its four views in a ViewHolder stored as the
 * row's tag, so recycled rows skip the layout work. Every bind resets the icon to a placeholder
 * before the image loader fetches the gift's icon, and puts the gift on the button's tag so one
 * shared click listener can tell which gift was pressed. Setting the listener refreshes the list
 * so rows already on screen receive it.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.util.R;

import java.util.List;

/**
 * Rows of the gift list: icon, name, content and an action button (id gift_action) whose tag is
 * the row's gift; its clicks go to the listener set with setClickListener.
 */
public final class GiftAdapter extends BaseAdapter {

    private final Context context;
    private final List<GiftbagBean> gifts;
    private final DisplayImageOptions displayOptions;
    private View.OnClickListener clickListener;

    public GiftAdapter(Context context, List<GiftbagBean> gifts, DisplayImageOptions displayOptions) {
        this.context = context;
        this.gifts = gifts;
        this.displayOptions = displayOptions;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        // The listener is attached only in getView, so without this refresh visible rows would
        // keep the old or null one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public GiftbagBean getGift(int position) {
        return gifts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (8 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            // Keeps the row itself clickable for the list while the button takes its own clicks.
            row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            holder = new ViewHolder();
            holder.icon = new ImageView(context);
            // A 48 dp square icon, e.g. 144 px at density 3.
            int iconSize = (int) (48 * density);
            row.addView(holder.icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            holder.name = new TextView(context);
            holder.name.setTextColor(Color.WHITE);
            texts.addView(holder.name);
            holder.content = new TextView(context);
            holder.content.setTextColor(Color.GRAY);
            texts.addView(holder.content);
            // Width 0 with weight 1 gives the text column all the space left between the icon and
            // the button.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            holder.action = new Button(context);
            holder.action.setId(R.id.gift_action);
            holder.action.setText(R.string.receive);
            row.addView(holder.action);

            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GiftbagBean gift = gifts.get(position);
        // The placeholder goes first so a recycled row never shows the previous gift's icon while
        // the new one loads.
        holder.icon.setImageResource(R.drawable.image_placeholder);
        ImageLoader.getInstance().displayImage(gift.getIcon(), holder.icon, displayOptions);
        holder.name.setText(gift.getName());
        // The resource prefix is joined straight to the content, with no separator added here.
        holder.content.setText(context.getString(R.string.giftbag_content) + gift.getContent());
        holder.action.setTag(gift);
        // Set on every bind, so a null listener leaves the button with none.
        holder.action.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Keeps the row's views so rebinding needs no search of the view tree.
     */
    private static final class ViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        Button action;
    }
}
