/*
 * Builds a fixed 16-byte record of type 2188: two fixed leading bytes, the first two bytes of the
 * converted key at offset 2, and byte 12 set to 1 when flag is false.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.drawing.shapes.common.system.ByteConverter2;

class DeflateHeader extends RecordBase {
    DeflateHeader(int key, boolean flag) {
        setTypeFromInt(2188);
        setDataLengthFromInt(16);
        this.data = new byte[getDataLength()];
        this.data[0] = -116;
        this.data[1] = 8;
        System.arraycopy(ByteConverter2.getBytes(key), 0, this.data, 2, 2);
        if (!flag) {
            this.data[12] = 1;
        }
    }
}
