/*
 * Reads a size and a format from just past the first 16-bit field at its offset, then loads a
 * coverage table of that size at the same offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class LookupEntryTable extends BaseRecord {
    private CoverageTable subtable;
    private int format;

    @Override
    public void read(FontStreamReader reader) {
        // Seeks only when the reader is not already just past the first 16-bit field.
        if (reader.getPosition() != offset + 2) {
            reader.seek(offset + 2);
        }

        int size = reader.readUnsignedShort() & 0xFFFF;

        format = reader.readUnsignedShort();

        subtable = loadTable(new CoverageTable(offset, size), reader);
    }

    public LookupEntryTable(long offset, int size) {
        super(offset, size);
    }
}
