/*
 * Reads a subtable made of a coverage reference, a record count and the records that follow the
 * count. The subtable begins 2 bytes past `offset`.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class DataBlockTable extends OpenTypeTable {
    private CoverageTable dataTable;
    private int count;
    private ValueRecordTable extraTable;

    public DataBlockTable(long offset, int glyphs) {
        super(offset, glyphs);
    }

    public final CoverageTable getDataTable() {
        return this.dataTable;
    }


    public final ValueRecordTable getExtraTable() {
        return this.extraTable;
    }


    public final int getCount() {
        return this.count;
    }


    @Override
    public void read(FontStreamReader reader) {
        // The seek is skipped when the stream already stands at offset + 2.
        if (reader.getPosition() != (4294967295L & this.offset + 2L & 4294967295L)) {
            reader.seek(4294967295L & this.offset + 2L & 4294967295L);
        }

        int coverageOffset = 65535 & reader.readUnsignedShort();
        this.count = reader.readUnsignedShort();
        // The record table is built from the current stream position, right after the count,
        // before the coverage table is read. A count of zero leaves it null.
        this.extraTable =
                (65535 & this.count) == 0 ? null : TableBase2.readTable(new ValueRecordTable(this.count, reader.getPosition(), this.offset & 4294967295L, false), reader);
        this.dataTable =
                readTable(new CoverageTable(this.offset & 4294967295L, coverageOffset), reader);
    }
}
