/*
 * Reads a three-word header and a list of unsigned 16-bit values from the table offset, keeping
 * the header's count and the values. getValues returns them as a new Integer array built from the
 * list on each call.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.a.collections.ItemList;

public class IntArrayTable extends NamedTable {
    private int count;
    private ItemList<Integer> values = new ItemList<Integer>();

    public IntArrayTable(long offset, String name) {
        super(offset, name);
    }

    public final int getCount() {
        return count;
    }

    public final Integer[] getValues() {return values.toArray(new Integer[0]);
    }

    @Override
    public void read(FontStreamReader reader) {
        reader.seek(offset & 0xffffffffL);
        // The header is three unsigned shorts in order: lookupType, count, then the number of
        // values that follow.
        int lookupType = reader.readUnsignedShort();
        count = reader.readUnsignedShort();
        int offsetCount = reader.readUnsignedShort();

        // Room is reserved for the masked value count, so a stored 3 reserves space for the three
        // values read next.
        values.setCapacity(offsetCount & 0xffff);

        for (int i = 0; i < (offsetCount & 0xffff); i++) {
            values.addItem(reader.readUnsignedShort());
        }
    }
}
