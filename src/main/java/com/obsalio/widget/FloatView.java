/*
 * Keeps one window in the WindowManager that holds a horizontal row: the icon and a menu of five
 * text entries, which stays hidden until the icon is tapped. Touches on the icon drive a small
 * state machine. A press records where the pointer and the window started, movement past the touch
 * slop turns the press into a drag, and release either snaps the window to an edge or toggles the
 * menu. The shared layoutParams hold the window position, which drag, snap, toggle and rotation
 * all write. onRightSide fixes the snapping edge and the menu's place in the row.
 */
package com.obsalio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.app.SDKActivity;
import com.obsalio.util.R;

/**
 * The floating icon over the game. It can be dragged and rests at the nearer side of the screen;
 * a tap opens its menu (user center, gifts, news, follow us, help) beside it, and each entry opens
 * its screen in SDKActivity.
 */
public final class FloatView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final ImageView iconView;
    private final LinearLayout menuLayout;
    /**
     * Distance in pixels the pointer must travel before a press counts as a drag, so a slightly
     * shaky tap still opens the menu.
     */
    private final int touchSlop;
    /**
     * False at start, which matches the initial x of 0 and the menu added after the icon; setSide
     * keeps the two in step.
     */
    private boolean onRightSide;

    /**
     * Pointer position on the screen at ACTION_DOWN. Raw coordinates are used because the window
     * moves under the finger, so coordinates relative to the view would drift.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Window position at ACTION_DOWN. Each move sets the window to this position plus the
     * pointer's total travel, rather than adding small steps.
     */
    private int downX;
    private int downY;
    /**
     * Set once the pointer passes the touch slop and cleared on each press; at release it tells a
     * drag from a tap.
     */
    private boolean dragged;

    public FloatView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;

        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.floatmenu_icon);
        iconView.setOnTouchListener(this);
        // 48 dp in pixels, e.g. 144 px at density 3; the snap to the right edge subtracts this
        // width.
        int iconSize = (int) (48 * density);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(HORIZONTAL);
        GradientDrawable menuBackground = new GradientDrawable();
        menuBackground.setColor(Color.argb(230, 255, 255, 255));
        menuBackground.setCornerRadius(8 * density);
        menuLayout.setBackgroundDrawable(menuBackground);
        menuLayout.setVisibility(GONE);
        // Each entry carries its SDKActivity position as its tag, which onClick reads back to
        // choose the screen.
        addMenuItem(R.string.floatmenu_usercenter, SDKActivity.POSITION_USER_CENTER, density);
        addMenuItem(R.string.floatmenu_giftbag, SDKActivity.POSITION_GIFT, density);
        addMenuItem(R.string.floatmenu_news, SDKActivity.POSITION_NEWS, density);
        addMenuItem(R.string.floatmenu_followus, SDKActivity.POSITION_FOLLOW, density);
        addMenuItem(R.string.floatmenu_help, SDKActivity.POSITION_HELP, density);
        addView(menuLayout);

        // Inside an activity the icon is a window of that activity; otherwise it is an overlay.
        int type;
        if (context instanceof Activity) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so the game keeps key input while the icon is shown.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        // Starts at the left edge a third of the way down, e.g. y 640 on a screen 1920 px tall.
        layoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 3;
    }

    private void addMenuItem(int textId, int position, float density) {
        TextView item = new TextView(getContext());
        int padding = (int) (10 * density);
        item.setPadding(padding, padding, padding, padding);
        item.setTextColor(Color.BLACK);
        item.setText(textId);
        item.setTag(position);
        item.setOnClickListener(this);
        menuLayout.addView(item);
    }

    public void show() {
        // WindowManager rejects adding a view that is already attached, so repeated calls do
        // nothing while the icon is shown.
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        }
    }

    public void remove() {
        // Closing the menu here means the next show starts with the icon alone.
        menuLayout.setVisibility(GONE);
        if (getParent() != null) {
            windowManager.removeView(this);
        }
    }

    /**
     * Detaches the window and clears the touch and click listeners this view set on its children.
     */
    public void release() {
        remove();
        iconView.setOnTouchListener(null);
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            menuLayout.getChildAt(i).setOnClickListener(null);
        }
    }

    /**
     * After a rotation the icon keeps its side and stays inside the new screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Uses the width of the whole row, open menu included, so a window on the right side ends
        // flush with the new right edge; x never goes below 0.
        layoutParams.x = onRightSide ? Math.max(metrics.widthPixels - getWidth(), 0) : 0;
        // Clamps y to between 0 and the screen height minus the view height. E.g. y 1500 becomes
        // 920 on a landscape screen 1080 px tall holding a 160 px view; a view taller than the
        // screen gets y 0.
        layoutParams.y = Math.max(0, Math.min(layoutParams.y, metrics.heightPixels - getHeight()));
        if (getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // The menu closes before the screen opens, so it is not left open over the game.
        menuLayout.setVisibility(GONE);
        Context context = getContext();
        Intent intent = new Intent(context, SDKActivity.class);
        // addMenuItem stored the tag as an int, so the cast unboxes the position back.
        intent.putExtra("KEY_POSITION", (Integer) view.getTag());
        intent.putExtra("KEY_CANCELABLE", true);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = layoutParams.x;
                downY = layoutParams.y;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The first move past the slop on either axis starts the drag and closes any open
                // menu.
                if (!dragged && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragged = true;
                    menuLayout.setVisibility(GONE);
                }
                if (dragged) {
                    layoutParams.x = downX + (int) dx;
                    // y is kept at or above 0; x and the bottom edge stay unbounded until release
                    // snaps x.
                    layoutParams.y = Math.max(0, downY + (int) dy);
                    updateLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // The side is chosen by where the finger lifts: on a screen 1080 px wide, rawX
                    // 700 is past 540, so the icon goes right.
                    setSide(event.getRawX() > screenWidth / 2f);
                    // The right edge is the screen width minus the icon's width, e.g. 1080 - 144 =
                    // 936, and the left edge is 0. The menu is closed during a drag, so the icon's
                    // width is the window's width.
                    layoutParams.x = onRightSide ? Math.max(screenWidth - iconView.getWidth(), 0) : 0;
                    updateLayout();
                } else {
                    toggleMenu();
                }
                break;
            default:
                break;
        }
        // Consumes every event, so the icon gets the whole gesture through to ACTION_UP.
        return true;
    }

    private void toggleMenu() {
        boolean opening = menuLayout.getVisibility() != VISIBLE;
        menuLayout.setVisibility(opening ? VISIBLE : GONE);
        // On the right side the menu opens to the left, so the window grows leftwards.
        if (onRightSide) {
            // Measures with no bounds to learn the new width at once, before layout runs, so the
            // window shifts in the same step. E.g. an icon of 144 plus a menu of 600 on a screen
            // 1080 px wide gives x 336, and closing returns x to 936.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            layoutParams.x = Math.max(screenWidth - getMeasuredWidth(), 0);
            updateLayout();
        }
    }

    /**
     * The menu sits on the inner side of the icon.
     */
    private void setSide(boolean right) {
        // Only a change of side moves the menu: at index 0 it sits left of the icon for the right
        // edge, and at index 1 right of it for the left edge.
        if (right != onRightSide) {
            onRightSide = right;
            removeView(menuLayout);
            addView(menuLayout, right ? 0 : 1);
        }
    }

    private void updateLayout() {
        // updateViewLayout fails for a view that is not attached to the window manager. Moves made
        // while hidden therefore only change layoutParams, and show uses them later.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
