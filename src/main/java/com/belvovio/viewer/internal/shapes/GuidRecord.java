/*
 * Encodes a cell range as a record with tag 176 and a 16-byte payload. The payload holds start
 * column, end column, start row and end row, four bytes each in that order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.charting.shapes.common.system.ByteConverter2;

class GuidRecord extends RecordEncoder {
    GuidRecord(CellArea area) {
        this.tag = 176;
        this.bytes = new byte[16];
        // Each ByteConverter2 result must be at least four bytes, since exactly four are copied
        // into consecutive slots.
        System.arraycopy(ByteConverter2.toBytes(area.startColumn), 0, this.bytes, 0, 4);
        System.arraycopy(ByteConverter2.toBytes(area.endColumn), 0, this.bytes, 4, 4);
        System.arraycopy(ByteConverter2.toBytes(area.startRow), 0, this.bytes, 8, 4);
        System.arraycopy(ByteConverter2.toBytes(area.endRow), 0, this.bytes, 12, 4);
    }
}
