/*
 * Reads a table of count offset and size records, followed by size minus count extra size values,
 * all from one byte block. get returns stored records directly; past the last record, it pairs the
 * last record's offset with an extra size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.DataReader;

public class OffsetTable {

    public IndexEntry[] entries;
    public short[] values;

    public OffsetTable(DataReader reader, int count, int size) {
        // size must be at least count, because size - count gives the number of extra values.
        RecordReader recordReader = new RecordReader(reader, count, size - count);

        this.entries = new IndexEntry[count];
        for (int i = 0; i < count; ++i) {
            recordReader.readNext();
            this.entries[i] = new IndexEntry(recordReader.intValue, recordReader.shortValue);
        }

        this.values = new short[size - count];
        for (int i = 0; i < this.values.length; ++i) {
            this.values[i] = recordReader.readShort();
        }
    }

    public IndexEntry get(int index) {
        if (index < this.entries.length) {
            return this.entries[index];
        }

        // Past the end, the last record's offset is reused; with 3 records and 2 values, get(4)
        // takes values[1] as its size and get(5) gets size 0.
        IndexEntry entry = this.entries[this.entries.length - 1].copy();

        short extraSize = 0;
        if (index - this.entries.length < this.values.length) {
            extraSize = this.values[index - this.entries.length];
        }

        return new IndexEntry(entry.offset, extraSize);
    }

    private static class RecordReader {

        private byte[] data;
        private int position = 0;

        public int intValue;
        public short shortValue;

        public RecordReader(DataReader reader, int offsetCount, int sizeCount) {
            // Each record takes 4 bytes and each extra value takes 2, so one read fetches the
            // whole table.
            this.data = reader.readBytes(offsetCount * 4 + sizeCount * 2);
        }

        /**
         * Consumes four bytes, two for the offset and then two for the size, combining each pair
         * with the first byte as the high byte.
         */
        public void readNext() {
            this.intValue = TypeHelper.convertToInt(
                    (TypeHelper.getBits(this.data[this.position++], 6) << 8)
                            | TypeHelper.getBits(this.data[this.position++], 6), 9);

            this.shortValue = TypeHelper.convertToShort(
                    (TypeHelper.getBits(this.data[this.position++], 6) << 8)
                            | TypeHelper.getBits(this.data[this.position++], 6), 9);
        }

        public short readShort() {
            this.shortValue = TypeHelper.convertToShort(
                    (TypeHelper.getBits(this.data[this.position++], 6) << 8)
                            | TypeHelper.getBits(this.data[this.position++], 6), 9);

            return this.shortValue;
        }

    }

}
