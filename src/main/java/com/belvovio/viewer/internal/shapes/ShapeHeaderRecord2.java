/*
 * Encodes an 8-byte record with tag 168: the criteria's index in bytes 0 to 3, and 1 in byte 4
 * when it is enabled, otherwise 0.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.ByteConverter2;

class ShapeHeaderRecord2 extends RecordEncoder {
    ShapeHeaderRecord2() {
        tag = 168;
    }

    void fillHeader(FilterCriteria f) {
        bytes = new byte[8];
        System.arraycopy(ByteConverter2.getBytes(f.getIndex()), 0, bytes, 0, 4);

        if (f.getEnabled()) {
            bytes[4] = 1;
        }
    }
}
