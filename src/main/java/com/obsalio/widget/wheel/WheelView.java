/*
 * Draws seven rows around currentItem, the middle one bold with the label, and turns drag distance
 * into item steps. Touch moves build scrollOffset, the drawn shift of all rows. Each full item
 * height of it becomes one call to setCurrentItem, which wraps or clamps the index and notifies
 * listeners, and release snaps the rest. Until setAdapter is called, nothing is drawn and touches
 * pass through.
 */
package com.obsalio.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the current item sits in the middle with the label after it, and a
 * drag turns the wheel one item per item height. A cyclic wheel wraps around at its ends.
 */
public final class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<WheelChangingListener> changingListeners = new ArrayList<WheelChangingListener>();
    /**
     * Row height, twice the scaled text size, e.g. 96 px for 48 px text. It sets the view's
     * height, the divider lines and one step of dragging.
     */
    private final int itemHeight;

    private NumericWheelAdapter adapter;
    private String label = "";
    private boolean cyclic;
    private int currentItem;
    private float lastTouchY;
    /**
     * Pixel shift of the drawn rows during a drag; it is reset to 0 at release.
     */
    private float scrollOffset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setFakeBoldText(true);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter.getItemsCount();
        // Only pulls back an index that falls past the new end, and does so without telling
        // listeners.
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(WheelChangingListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (cyclic) {
            // A double modulo so negatives wrap too: with 12 items, -1 becomes ((-1 % 12) + 12) %
            // 12 = 11, and 12 becomes 0.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Listeners hear only real changes, with the old and the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (WheelChangingListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                width = Math.max(width, currentPaint.measureText(adapter.getItem(i) + label));
            }
        }
        // The widest item with the label, plus one item height as margin.
        int desiredWidth = (int) width + getPaddingLeft() + getPaddingRight() + itemHeight;
        int desiredHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Offset from a row's center to its text baseline, so each text sits vertically centered
        // on its row.
        float baseline = -(currentPaint.ascent() + currentPaint.descent()) / 2;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, itemPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, itemPaint);
        // Three rows each way, one more than the five visible rows need, so a row scrolling in at
        // the edge is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // A wheel that is not cyclic leaves rows before the first item and after the last
                // blank.
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset + baseline;
            if (i == 0) {
                canvas.drawText(adapter.getItem(index) + label, centerX, y, currentPaint);
            } else {
                canvas.drawText(adapter.getItem(index), centerX, y, itemPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Dragging down brings the earlier items into the middle.
                while (scrollOffset >= itemHeight && (cyclic || currentItem > 0)) {
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // At the end of a wheel that is not cyclic, each loop stops, so the remaining
                // offset stays in scrollOffset and the rows follow the finger past the end until
                // release. E.g. with itemHeight 96, a 200 px upward drag gives two steps forward
                // and leaves an offset of -8.
                while (scrollOffset <= -itemHeight && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // More than half a row left over snaps one more step in that direction, e.g. an
                // offset of 60 with itemHeight 96 moves back one item; otherwise the wheel settles
                // on the current item.
                if (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
                    setCurrentItem(currentItem - 1);
                } else if (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
                    setCurrentItem(currentItem + 1);
                }
                scrollOffset = 0;
                invalidate();
                break;
            default:
                break;
        }
        // Consumes the whole gesture once an adapter is set.
        return true;
    }
}
