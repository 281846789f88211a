/*
 * Records start/position pairs into preallocated Cursor items. Only pairs whose start exceeds
 * position by more than one are kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class RangeList {
    public int count = 0;
    public ItemList<Cursor> items;

    public RangeList(int count) {
        this.items = new ItemList<>(count);
    }

    /**
     * e.g. (10, 8) is written to slot count and count rises to the next slot, while (10, 9) and
     * (8, 10) leave everything unchanged.
     */
    public final void addRange(int start, int position) {
        if (start - position > 1) {
            this.items.get_Item(this.count).start = start;
            this.items.get_Item(this.count).position = position;
            ++this.count;
        }

    }
}
