package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.runtime.io.OutputStream2;
import com.belvovio.viewer.internal.engine.core.shapes.render.helpers.IntEncoder;

class HeaderWriter extends RecordEncoder {

    static void writeHeader(OutputStream2 destination, boolean hasLimit, int maxPayloadSize, int typeCode, boolean isContinued) throws Exception {
        int offset;
        byte[] buffer;
        if (hasLimit) {
            // Room for two marker bytes, both varints and the trailing byte. The two varints
            // together may take at most eight bytes.
            buffer = new byte[1 + 1 + 9];
            buffer[0] = 0x4;
            buffer[1] = 0x9;
            offset = 2;
            offset += IntEncoder.encodeVarInt(buffer, offset, maxPayloadSize);
        } else {
            // With no limit, the type code's varint may take at most four bytes.
            buffer = new byte[1 + 1 + 5];
            buffer[0] = 0xF;
            buffer[1] = 0x5;
            offset = 2;
        }
        // encodeVarInt returns the number of bytes written, so offset stays the count of filled
        // bytes.
        offset += IntEncoder.encodeVarInt(buffer, offset, typeCode);
        if (isContinued) {
            buffer[offset++] = 1;
        } else {
            buffer[offset++] = 0;
        }

        // Only the filled prefix is written, not the whole buffer.
        destination.write(buffer, 0, offset);
    }

}
