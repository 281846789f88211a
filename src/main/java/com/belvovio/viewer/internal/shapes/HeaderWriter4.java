package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

// Record 369: a four-byte integer followed by a flag byte.
class HeaderWriter4 extends RecordEncoder {

    HeaderWriter4() {
        super();
        tag = 369;
    }

    void write(int intArg, boolean flag) {
        // Five bytes: the integer, then a flag byte that stays zero when the flag is false.
        bytes = new byte[5];
        // Only the first four converter bytes are used.
        System.arraycopy(ByteConverter2.getBytes(intArg), 0, bytes, 0, 4);
        if (flag) bytes[4] = 1;
    }
}
