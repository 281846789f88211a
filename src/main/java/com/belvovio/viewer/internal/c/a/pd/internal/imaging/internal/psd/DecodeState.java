/*
 * Holds mutable state: a width fixed at construction, a rectangle given by left, top, right and
 * bottom, counters for consumed and available bytes, a count and a list of FloatCollection items.
 * Callers update it through the setters. getRemaining reports how many expected bytes are still
 * unread, and reset clears the state for reuse.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class DecodeState {
    private int width;

    private int height;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int consumed;
    private int available;
    private int count;
    private int capacity;

    private int total;

    private ItemList<FloatCollection> items;

    /**
     * The height argument is stored as capacity; the height field stays 0 until setHeight is
     * called.
     */
    public DecodeState(int width, int height, int totalBytesToRead) {
        this.width = width;
        this.capacity = height;
        items = new ItemList<FloatCollection>();
        total = totalBytesToRead;
    }

    public ItemList<FloatCollection> getItems() {
        return items;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public int getConsumed() {
        return consumed;
    }

    public void setConsumed(int value) {
        consumed = value;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int value) {
        available = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Returns the expected total minus the bytes consumed; for example, 1000 expected and 250
     * consumed give 750.
     */
    public final int getRemaining() {
        return total - consumed;
    }

    /**
     * Zeroes height, the bounds and the counters, and swaps in a new empty item list. Width,
     * capacity and the expected total keep their constructor values.
     */
    void reset() {
        count = 0;
        top = 0;
        left = 0;
        bottom = 0;
        consumed = 0;
        right = 0;
        height = 0;
        available = 0;
        items = new ItemList<FloatCollection>();
    }
}
