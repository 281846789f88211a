/*
 * Encodes a record tagged 370 whose five payload bytes are the four bytes ByteConverter2 makes
 * from value followed by the mode byte.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.cells.core.platform.system.ByteConverter2;

class HeaderBuilder extends RecordEncoder {
    HeaderBuilder() {
        super.tag = 370;
    }

    void writeHeader(int value, byte mode) {
        super.bytes = new byte[5];
        System.arraycopy(ByteConverter2.toBytes(value), 0, super.bytes, 0, 4);
        super.bytes[4] = mode;
    }
}
