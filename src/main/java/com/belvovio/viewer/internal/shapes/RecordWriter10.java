/*
 * Writes one short record to a stream: a two-byte header of 3, 9 when a prefix is present or 14, 5
 * otherwise, then the optional prefix and the value as variable-length integers, then the flag
 * byte.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.io.OutputStream2;
import com.belvovio.viewer.internal.util.ByteWriter;

class RecordWriter10 extends RecordEncoder {
    static void writeRecord(OutputStream2 stream, boolean hasPrefix, int prefixValue, int value, byte flag) throws Exception {
        byte[] buffer;
        int offset = 2;
        if (hasPrefix) {
            buffer = new byte[11];
            buffer[0] = 3;
            buffer[1] = 9;
            offset += ByteWriter.writeVarInt(buffer, offset, prefixValue);
        } else {
            buffer = new byte[7];
            buffer[0] = 14;
            buffer[1] = 5;
        }

        offset += ByteWriter.writeVarInt(buffer, offset, value);
        buffer[offset++] = flag;
        // Only the bytes actually filled are written, so the unused tail of the buffer is dropped.
        stream.write(buffer, 0, offset);
    }
}
