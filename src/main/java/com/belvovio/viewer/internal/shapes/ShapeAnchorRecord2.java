/*
 * Builds a fixed 20-byte record of type 256 and fills it from a ShapeAnchor's flags, kind codes,
 * index range and count.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class ShapeAnchorRecord2 extends DataRecord2 {

    ShapeAnchorRecord2() {
        setTypeFromInt(256);
        setDataLengthFromInt(20);
        data = new byte[getDataLength()];
    }

    void serialize(ShapeAnchor shapeAnchor) {

        int offset = 0;
        System.arraycopy(ByteConverter2.getBytes(shapeAnchor.flags), 0, data, offset, 2);

        PivotField chartField = shapeAnchor.pivotField;

        // The running offset gives the layout: flags at bytes 0-1, kind at 2, subKind at 3, first
        // and last index at 4-7, count at 8-9, then -1 at bytes 10 and 11.
        data[offset += 2] = shapeAnchor.kind;
        data[offset += 1] = shapeAnchor.subKind;
        System.arraycopy(ByteConverter2.getBytes(shapeAnchor.getFirstIndex()), 0, data, offset + 1, 2);
        System.arraycopy(ByteConverter2.getBytes(shapeAnchor.getLastIndex()), 0, data, offset + 3, 2);
        System.arraycopy(ByteConverter2.getBytes(shapeAnchor.count), 0, data, offset + 5, 2);
        data[offset += 7] = -1;
        data[offset += 1] = -1;
    }

}
