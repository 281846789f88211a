/*
 * Serialises a span format with type 29 as a 9-byte header followed by 6 bytes for each cell
 * range.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.ByteConverter2;
import java.util.ArrayList;

class SeriesRecord extends DataRecord2 {
    SeriesRecord() {
        this.setTypeFromInt(29);
    }

    void fillFormat(SpanTracker format) {
        // The length grows with the range count: two ranges give 9 + 12 = 21 bytes.
        this.setDataLength((short) (9 + 6 * format.getRanges().size()));
        this.data = new byte[this.getDataLength()];
        // The header holds a type byte, then the index, start and range index as 2-byte values at
        // offsets 1, 3 and 5, then the range count at offset 7.
        this.data[0] = format.getType();
        System.arraycopy(ByteConverter2.toBytes(format.getIndex()), 0, this.data, 1, 2);
        System.arraycopy(ByteConverter2.toBytes(format.getStart()), 0, this.data, 3, 2);
        System.arraycopy(ByteConverter2.toBytes(format.getRangeIndex()), 0, this.data, 5, 2);
        ArrayList ranges = format.getRanges();
        System.arraycopy(ByteConverter2.toBytes(ranges.size()), 0, this.data, 7, 2);
        int x = 9;

        for (int i = 0; i < ranges.size(); ++i) {
            CellArea range = (CellArea) ranges.get(i);
            System.arraycopy(ByteConverter2.toBytes(range.startColumn), 0, this.data, x, 2);
            System.arraycopy(ByteConverter2.toBytes(range.endColumn), 0, this.data, x + 2, 2);
            // Only the low byte of each row is stored, so rows above 255 wrap.
            this.data[x + 4] = (byte) range.startRow;
            this.data[x + 5] = (byte) range.endRow;
            x += 6;
        }

    }
}
