/*
 * Fills a record of type 65 with a ten-byte payload taken from a Bounds4, and both methods use one
 * shared layout.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.model.shapes.common.system.ByteConverter2;

class BoundsRecordWriter extends DataRecord2 {
    BoundsRecordWriter() {
        setTypeFromInt(65);
    }

    void writeBoundsRecord(Bounds4 bounds) {
        setDataLengthFromInt(10);
        data = new byte[10];

        // Only the first two bytes of each converted coordinate are copied, at offsets 0, 2, 4 and
        // 6. The flags go to byte 8, and byte 9 stays zero from the fresh array.
        System.arraycopy(ByteConverter2.toBytes(bounds.getLeft()), 0, data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(bounds.getTop()), 0, data, 2, 2);
        System.arraycopy(ByteConverter2.toBytes(bounds.getRight()), 0, data, 4, 2);
        System.arraycopy(ByteConverter2.toBytes(bounds.getBottom()), 0, data, 6, 2);
        data[8] = bounds.getFlags();
    }

    void writeClipRecord(Bounds4 bounds) {
        setDataLengthFromInt(10);
        data = new byte[10];

        System.arraycopy(ByteConverter2.toBytes(bounds.getLeft()), 0, data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(bounds.getTop()), 0, data, 2, 2);
        System.arraycopy(ByteConverter2.toBytes(bounds.getRight()), 0, data, 4, 2);
        System.arraycopy(ByteConverter2.toBytes(bounds.getBottom()), 0, data, 6, 2);
        data[8] = bounds.getFlags();
    }
}
