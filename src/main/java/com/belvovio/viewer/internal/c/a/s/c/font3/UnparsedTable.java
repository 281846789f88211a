/*
 * Leaves a table unparsed: read only moves the reader to two bytes past the table offset, and
 * seeks only when the reader is not already there.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class UnparsedTable extends OpenTypeTable {
    public UnparsedTable(long offset, int size) {
        super(offset, size);
    }

    @Override
    public void read(FontStreamReader reader) {
        if (reader.getPosition() != ((this.offset & 4294967295L) + 2L & 4294967295L)) {
            reader.seek((this.offset & 4294967295L) + 2L & 4294967295L);
        }

    }
}
