/*
 * Maps a zero-based wheel index to a number in the range and returns it as text, optionally
 * through String.format.
 */
package com.obsalio.widget.wheel;

/**
 * The numbers from min to max, both included, as wheel items.
 */
public final class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        // Both ends count, so 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // With format "%02d", index 4 from min 1 gives "05"; without a format it gives "5".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
