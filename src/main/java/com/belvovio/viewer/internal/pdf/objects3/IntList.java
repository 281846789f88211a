/*
 * Keeps a growable list of ints in an array that starts at 16 slots and doubles when full.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.system.core.ArgumentFormatter;

public class IntList {
    private int[] items;
    private int count;

    public IntList() {
        items = new int[16];
    }

    /**
     * Keeps the first count items. A capacity below count throws, and zero or less gives a fresh
     * 16-slot array.
     */
    public void setCapacity(int capacity) {
        if (capacity == items.length) return;

        if (capacity < this.count)
            throw new IllegalArgumentException("Parameter name: value");

        if (capacity > 0) {
            int[] newItems = new int[capacity];
            if (this.count > 0) {
                System.arraycopy(this.items, 0, newItems, 0, this.count);
            }
            this.items = newItems;
        } else {
            this.items = new int[16];
        }
    }

    public int getSize() {
        return count;
    }

    public int get(int index) {
        if (index < 0 || index >= count)
            throw new IllegalArgumentException("Parameter name: index");
        return items[index];
    }

    /**
     * Returns the index the item was stored at. Adding a 17th item to a full 16-slot array grows
     * it to 32.
     */
    public int add(int item) {
        if (this.count == items.length)
            grow(this.count + 1);

        items[this.count] = item;
        return this.count++;
    }

    private void grow(int required) {
        if (items.length < required) {
            int num = (items.length == 0) ? 16 : (items.length * 2);
            if (num < required)
                num = required;
            setCapacity(num);
        }
    }

    /**
     * Joins the items with single spaces, for example 1 2 3, before passing the text to
     * ArgumentFormatter.format.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < getSize(); i++) {
            builder.append(get(i));
            if (i < getSize() - 1)
                builder.append(" ");
        }

        return ArgumentFormatter.format(builder);
    }

}
