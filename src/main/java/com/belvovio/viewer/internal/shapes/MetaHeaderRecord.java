/*
 * Fills a fixed 38-byte record body for a shape from a Point2 and a CellRange. Byte 12 collects
 * the flip, rotation and shape-type flags, and the range's four bounds and the item count follow
 * as four-byte values; every other byte stays zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.shapes.runtime.system.ByteConverter2;

class MetaHeaderRecord extends DataRecord2 {
    MetaHeaderRecord() {
        setTypeFromInt(2197);
    }

    void fillHeader(Point2 point, CellRange range) {
        // The length is set before allocating because data is sized from getDataLength.
        setDataLengthFromInt(38);
        data = new byte[getDataLength()];
        data[0] = -107;
        data[1] = 8;
        // byte 12 holds the flag bits
        if (point.isFlippedHorizontal()) {
            data[12] |= 1;
        }
        if (point.isFlippedVertical()) {
            data[12] |= 2;
        }
        if (point.rotation != 0) {
            data[12] |= 4;
        }
        int shapeType = 0;
        if (point.getStyle() instanceof GraphicsState) {
            shapeType = 2;
        }
        // Bit 0 is the horizontal flip, bit 1 the vertical flip, bit 2 any non-zero rotation and
        // bits 3 and up the shape type; e.g. a horizontally flipped GraphicsState shape gives 1 |
        // (2 << 3) = 17.
        data[12] |= (byte) ((shapeType & 255) << 3);
        System.arraycopy(ByteConverter2.toBytes(range.startColumn), 0, data, 14, 4);
        System.arraycopy(ByteConverter2.toBytes(range.endColumn), 0, data, 18, 4);
        System.arraycopy(ByteConverter2.toBytes(range.startRow), 0, data, 22, 4);
        System.arraycopy(ByteConverter2.toBytes(range.endRow), 0, data, 26, 4);
        System.arraycopy(ByteConverter2.toBytes(point.getItems().getCount()), 0, data, 30, 4);
    }
}
