/*
 * Table entry that, on read, seeks to its offset as an unsigned 32-bit value and loads a list of
 * integers with readIntList; getItems returns an empty list until read replaces it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class GlyphEntry2 extends TableBase2 {

    private ItemList<Integer> items = new ItemList<Integer>();

    public GlyphEntry2(long offset, long length) {
        super(offset, length);
    }

    public final ItemList<Integer> getItems() {
        return items;
    }

    @Override
    public void read(FontStreamReader sr) {
        sr.seek(offset & 0xFFFFFFFFL);

        this.items = this.readIntList(sr);
    }
}
