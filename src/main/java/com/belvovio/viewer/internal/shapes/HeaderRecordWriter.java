/*
 * Builds the byte payload for record tag 461 from an ItemCollection2: a count, a flag byte and the
 * collection's cell ranges.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;

class HeaderRecordWriter extends RecordEncoder {
    HeaderRecordWriter() {
        this.tag = 461;
    }

    void fillBuffer(ItemCollection2 collection) {
        // The payload is 12 header bytes plus 16 per table entry, so two entries give 44 bytes;
        // bytes 5 to 7 stay zero.
        int length = 12 + collection.table.size() * 16;
        this.bytes = new byte[length];
        System.arraycopy(ByteConverter2.toBytes(collection.getCount()), 0, this.bytes, 0, 4);
        if (collection.flagged) {
            this.bytes[4] = 1;
        }

        StringWriter2.writeCellRangeHolder(collection.table, this.bytes, 8);
    }
}
