/*
 * Builds an eight-byte record tagged 1167 whose first four bytes stay zero and whose last four
 * hold the converted int.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.spreadsheet.shapes.runtime.core.ByteConverter;

class IntPropertyRecord extends RecordEncoder {
    IntPropertyRecord(int value) {
        this.tag = 1167;
        this.bytes = new byte[8];
        System.arraycopy(ByteConverter.toBytes(value), 0, this.bytes, 4, 4);
    }
}
