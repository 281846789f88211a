/*
 * Builds a tag-1085 record holding an entry count followed by each column entry's index and name.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;

class StringTableRecord2 extends RecordEncoder {
    StringTableRecord2(ChartItemCollection collection) throws Exception {
        this.tag = 1085;
        // The size reserves 4 bytes for the count and, for each entry, 4 for the index plus 2 per
        // character and 4 more for the name; the names "ab" and "xyz" give 4 + 12 + 14 = 30 bytes.
        int totalSize = 4;
        int entryCount = collection.getCount();
        for (int i = 0; i < entryCount; i++) {
            totalSize += 4;
            totalSize += collection.getItem(i).getName().length() * 2 + 4;
        }
        this.bytes = new byte[totalSize];
        System.arraycopy(ByteConverter2.toBytes(entryCount), 0, this.bytes, 0, 4);
        int offset = 4;
        for (int i2 = 0; i2 < entryCount; i2++) {
            ColumnEntry entry = collection.getItem(i2);
            System.arraycopy(ByteConverter2.toBytes(entry.getIndex()), 0, this.bytes, offset, 4);
            offset += 4;
            offset = StringWriter2.writeString(this.bytes, offset, entry.getName());
        }
    }
}
