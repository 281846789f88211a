/*
 * Iterates over exactly one box: the buffer starts empty, and fillBuffer appends the stored item
 * the first time a read goes past the buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class SingleItemIterator extends BufferedIterator {
    private Box item;
    private boolean added = false;

    public SingleItemIterator(LayoutNode owner, Box item) {
        super(owner);
        super.source = new GenericList<Box>(10);
        this.item = item;
    }

    @Override
    public boolean hasNext() {
        return index < source.size() || fillBuffer(index);
    }

    protected boolean fillBuffer(int minIndex) {
        // The added flag keeps the item from being appended twice, so hasNext turns false once
        // index reaches 1.
        if (!added) {
            source.addItem(item);
            added = true;
        }

        return minIndex < source.size();
    }
}
