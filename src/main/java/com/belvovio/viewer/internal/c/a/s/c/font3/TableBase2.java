/*
 * Base for tables read from a font stream at a stored offset. Subclasses implement read, and
 * readTable calls it only after rejecting a table whose masked offset is zero. Static helpers read
 * a count-prefixed list of 16-bit values, and a given number of four-character tags each paired
 * with a 16-bit offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class TableBase2 {
    protected long offset;

    protected TableBase2(long offset) {
        this.offset = TypeUtil.mask(offset, 11);
    }

    /**
     * Adds the relative offset to the base offset, and throws FontFormatException2 when the base
     * is zero, whatever the relative part.
     */
    protected TableBase2(long relativeOffset, long baseOffset) {
        if (baseOffset == 0) {
            throw new FontFormatException2("Trying to load table with zero offset");
        }

        this.offset = TypeUtil.mask(baseOffset + relativeOffset, 11);
    }

    public final long getOffset() {
        return offset;
    }

    public abstract void read(FontStreamReader reader);

    static Dictionary2<String, Long> readTagOffsetMap(int count, FontStreamReader reader) {
        Dictionary2<String, Long> value = new Dictionary2<String, Long>();

        for (int i = 0; i < count; i++) {
            // Each entry reads a four-character tag first and then a 16-bit value.
            value.addItem(reader.readString(4), TypeUtil.toLong(reader.readUnsignedShort(), 8));
        }


        return value;
    }

    static ItemList<Integer> readIntList(FontStreamReader reader) {
        int count = reader.readUnsignedShort();
        ItemList<Integer> offsets = new ItemList<Integer>(TypeUtil.toInt(count, 8));

        for (int i = 0; i < TypeUtil.toUnsigned(count, 8); i++) {
            offsets.addItem(reader.readUnsignedShort());
        }

        return offsets;
    }

    static <T extends TableBase2> T readTable(T table, FontStreamReader reader) {
        if (TypeUtil.mask(table.getOffset(), 10) == 0) {
            throw new FontFormatException2("Trying to load table with zero offset");
        }

        // Returns the same instance it received, already read, so the call can be used directly in
        // an assignment.
        table.read(reader);

        return table;
    }

}
