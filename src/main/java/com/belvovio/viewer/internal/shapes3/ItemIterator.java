/*
 * Walks an ItemList of Cell items by index under the EntryCollection contract. hasNext advances
 * the index and reports whether it is still in range, so call it before each current or next.
 * reset rewinds to before the first item.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;

class ItemIterator implements EntryCollection {
    // region Fields

    private int index = -1;

    private ItemList<Cell> items;

    // endregion

    // region Constructors

    ItemIterator(ItemList<Cell> cells) {
        this.items = cells;
    }

    // endregion

    // region EntryCollection Members

    public final CellValue current() {
        try {
            return this.items.get_Item(index);
        } catch (ArgumentOutOfRangeException ex) {
            throw new ImageFormatException(ex.getMessage(), ex);
        }
    }

    @Override
    public final boolean hasNext() {
        // The step happens here, not in next, so calling hasNext twice skips an item. With two
        // items, hasNext, hasNext, next returns the second item.
        this.index++;
        return this.index < this.items.size();
    }

    @Override
    public final void reset() {
        this.index = -1;
    }

    // endregion

    @Override
    public final void dispose() {

    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return current();
    }
}
