/*
 * Builds a type-174 record listing CellArea ranges: an 8-byte header of four 2-byte fields, then 8
 * bytes per area. The header holds the collection's count, mode and extra values and the number of
 * areas. Each area is written as startColumn, endColumn, startRow, endRow; three areas give 8 + 24
 * = 32 bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

class RangeListRecord extends DataRecord2 {
    RangeListRecord(EntryCollection2 collection) {
        this.setTypeFromInt(174);
        this.setDataLengthFromInt(8);
        int count = 0;
        // A null or empty items list leaves only the 8-byte header, with an area count of 0.
        if (collection.items != null && collection.items.size() > 0) {
            count = collection.items.size();
            this.setDataLengthFromInt(this.getDataLength() + (short)(8 * count));
        }

        this.data = new byte[this.getDataLength()];
        System.arraycopy(ByteConverter2.toBytes(collection.getCount()), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(collection.mode), 0, this.data, 2, 2);
        System.arraycopy(ByteConverter2.toBytes(collection.extra), 0, this.data, 4, 2);
        System.arraycopy(ByteConverter2.toBytes(count), 0, this.data, 6, 2);
        int offset = 8;
        if (count != 0) {
            for(int index = 0; index < count; ++index) {
                CellArea area = (CellArea)collection.items.get(index);
                System.arraycopy(ByteConverter2.toBytes(area.startColumn), 0, this.data, offset + 0, 2);
                System.arraycopy(ByteConverter2.toBytes(area.endColumn), 0, this.data, offset + 2, 2);
                System.arraycopy(ByteConverter2.toBytes(area.startRow), 0, this.data, offset + 4, 2);
                System.arraycopy(ByteConverter2.toBytes(area.endRow), 0, this.data, offset + 6, 2);
                offset += 8;
            }
        }

    }
}
