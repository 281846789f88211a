package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

/**
 * Record whose bytes are the integers between the offsets stored in values[0] and values[2],
 * counted after a four-entry header.
 */
class IntBlockBytes extends RecordEncoder {
    IntBlockBytes(final int[] values) {
        this.tag = 388;
        // For values[0] = 1 and values[2] = 3, values[5] and values[6] fill 8 bytes.
        this.bytes = new byte[(values[2] - values[0]) * 4];
        int offset = 0;
        for (int i = 4 + values[0]; i < 4 + values[2]; ++i) {
            System.arraycopy(ByteConverter2.toBytes(values[i]), 0, this.bytes, offset, 4);
            offset += 4;
        }
    }
}
