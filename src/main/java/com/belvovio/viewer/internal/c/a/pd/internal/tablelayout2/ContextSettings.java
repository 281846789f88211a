/*
 * Tracks taken one-based slots in a fixed 1000-bit set and keeps next at the lowest free slot
 * after the last reservation or compaction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.BitArray2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ContextSettings {
    // First one-based slot not marked in bits.
    private int next = 1;
    private BitArray2 bits = new BitArray2(1000);


    public int getNext() {
        return next;
    }

    /**
     * Marks slots from through to; reserve(2, 3) sets bits 1 and 2 and moves next to 4, or further
     * if 4 is taken. Free slots below to are not reported.
     */
    public void reserve(int from, int to) {
        for (int index = from - 1; index < to; index++)
            bits.set(index, true);

        next = to + 1;
        while (bits.get(next - 1))
            next++;
    }

    /**
     * The item at index i owns slot i + 1; items with zero uses are nulled and their slots freed.
     */
    public void compact(GenericList<ContextItem> items) {
        bits.setAll(false);
        for (int i = 0; i < items.size(); i++) {
            ContextItem item = items.get_Item(i);

            if (item == null) continue;

            if (item.getUseCount() == 0)
                items.set_Item(i, null);
            else
                bits.set(i, true);
        }
        next = 1;
        while (bits.get(next - 1))
            next++;
    }

    public boolean isReserved(int i) {
        return bits.get(i - 1);
    }

}
