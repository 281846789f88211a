/*
 * Builds a tag-558 record whose 12 bytes hold the entry's mapped spacing, its mapped mode and its
 * start position as 4-byte values at offsets 0, 4 and 8.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.rendering.shapes.drawing.common.ByteConverter2;

class TimestampRecord extends Record {
    TimestampRecord(RowEntry entry) {
        this.tag = 558;
        this.bytes = new byte[12];
        System.arraycopy(ByteConverter2.toBytes(DecimalValues.spacingValue(entry.spacing)), 0, this.bytes, 0, 4);
        System.arraycopy(ByteConverter2.toBytes(DecimalValues.modeValue(entry.mode)), 0, this.bytes, 4, 4);
        System.arraycopy(ByteConverter2.toBytes(entry.startPosition), 0, this.bytes, 8, 4);
    }
}
