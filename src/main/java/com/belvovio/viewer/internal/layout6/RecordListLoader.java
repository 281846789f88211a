/*
 * Parses a property-set stream into PropertySetParser records, replacing any from an earlier load.
 * A 24-byte header is read past, then a 4-byte count, then count entries of a 16-byte class id and
 * a 4-byte section offset. Each offset that lies inside the data is handed to a new parser.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

class RecordListLoader {
    private IndexedList<PropertySetParser> records;

    public RecordListLoader() {
        this.setRecords(new VersionedList<>());
    }

    public final IndexedList<PropertySetParser> getRecords() {
        return this.records;
    }

    private void setRecords(IndexedList<PropertySetParser> records) {
        this.records = records;
    }

    public final void load(byte[] data) {
        this.getRecords().clear();
        int offset = 0;
        // Header values are read only to advance the offset, which is 24 when the count is read.
        BinaryDates.readUInt16(data, offset);
        offset += 2;
        BinaryDates.readUInt16(data, offset);
        offset += 2;
        BinaryDates.readInt32(data, offset);
        offset += 4;
        BinaryDates.readClassId(data, offset);
        offset += 16;
        int count = BinaryDates.readInt32(data, offset);
        offset += 4;

        // Entry i starts at 28 + 20 * i, so the second entry is at 48. A count of zero or less
        // reads no entries.
        for (int i = 0; i < count; ++i) {
            BinaryDates.readClassId(data, offset);
            offset += 16;
            int sectionOffset = BinaryDates.readInt32(data, offset);
            offset += 4;
            // Offsets outside the data are skipped without error, so the list can end up shorter
            // than count.
            if (sectionOffset >= 0 && sectionOffset < data.length) {
                PropertySetParser parser = new PropertySetParser();
                parser.parseProperties(data, sectionOffset);
                this.getRecords().addItem(parser);
            }
        }

    }
}
