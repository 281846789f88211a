/*
 * Encodes an EntryCollection2 as a tag-500 attribute: first and second take two bytes each at
 * offsets 0 and 2, and the entries are written from offset 4.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.core.shapes.system.runtime.ByteConverter2;

class PairListAttribute extends RecordEncoder {
    PairListAttribute(EntryCollection2 collection) {
        this.tag = 500;
        // The buffer is 8 bytes plus 16 per entry, so three entries give 56 bytes and a null list
        // gives 8.
        this.bytes = new byte[8 + (collection.entries == null ? 0 : collection.entries.size() * 16)];
        System.arraycopy(ByteConverter2.toBytes(collection.first), 0, this.bytes, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(collection.second), 0, this.bytes, 2, 2);
        StringWriter2.writeCellRangeList(collection.entries, this.bytes, 4);
    }
}
