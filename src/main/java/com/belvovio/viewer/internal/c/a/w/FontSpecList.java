/*
 * Growable array of FontSpec values with append, indexed read and space-joined text output. add
 * grows the backing array through ensureCapacity, which calls setCapacity to copy the first count
 * items into a larger array.
 */
package com.belvovio.viewer.internal.c.a.w;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

final class FontSpecList {
    /**
     * Shared zero-length array for lists made with the no-argument constructor, so no storage is
     * allocated until the first add.
     */
    private static FontSpec[] emptyItems;
    private FontSpec[] items;
    private int count;

    static {
        emptyItems = new FontSpec[0];
    }

    public FontSpecList() {
        this.items = emptyItems;
    }

    private FontSpecList(int capacity) {
        ArchiveUtil.requirePositive(capacity, "capacity");

        this.items = new FontSpec[capacity];
    }

    public static FontSpecList create() {
        // Starts with 16 slots, so the first 16 adds need no copying.
        return new FontSpecList(16);
    }

    public final int size() {
        return this.count;
    }

    public final FontSpec get(int index) {
        checkIndex(index);
        return this.items[index];
    }

    /**
     * Null and duplicate values are stored like any other value.
     */
    public final void add(FontSpec value) {
        ensureCapacity(this.count + 1);
        this.items[(this.count++)] = value;
    }

    private void checkIndex(int index) {
        // Valid indexes run from 0 through count - 1, so on an empty list every index is rejected.
        ArchiveUtil.checkRange(index, 0, this.count - 1, "index");
    }

    private void ensureCapacity(int min) {
        if (this.items.length >= min)
            return;
        // Growth: an empty array goes to 4 slots, otherwise the size doubles (4 to 8 to 16); min
        // wins if it is larger.
        int newCapacity = this.items.length == 0 ? 4 : this.items.length << 1;
        if (newCapacity < min)
            newCapacity = min;
        setCapacity(newCapacity);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.count; i++) {
            if (i != 0)
                ArchiveUtil.appendText(builder, " ");
            ArchiveUtil.appendValue(builder, this.items[i]);
        }
        return builder.toString();
    }

    private void setCapacity(int value) {
        if (value == this.items.length)
            return;
        ArchiveUtil.requirePositive(value, "value");
        // Shrinking below the stored count is rejected so no item is lost; ensureCapacity only
        // ever asks for more than count.
        if (value < this.count) {
            throw new IllegalArgumentException(
                    "The specified capacity is less than the current size.\r\nParameter name: value");
        }
        if (value > 0) {
            FontSpec[] newItems = new FontSpec[value];
            if (this.count > 0) {
                ArrayReverser.copy(this.items, 0, newItems, 0, this.count);
            }
            this.items = newItems;
        } else {
            this.items = emptyItems;
        }
    }
}
