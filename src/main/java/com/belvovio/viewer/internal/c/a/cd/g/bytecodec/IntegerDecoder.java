package com.belvovio.viewer.internal.c.a.cd.g.bytecodec;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class IntegerDecoder {
    public static int readInt(byte[] buffer) {
        return readValue(buffer, false);
    }

    /**
     * Read 2 or 4 byte value from bytes array
     */
    public static int readValue(byte[] buffer, boolean unsigned) {
        // Any length other than 2 or 4, empty included, gives 0. The unsigned flag affects only
        // 2-byte buffers.
        if (buffer.length == 4) {
            // * 4 Byte Value
            
            // * Signed high 16 bits
            int v1 = BitConverter2.readInt16(buffer, 2);
            
            // Unsigned low 16 bits
            int v2 = BitConverter2.readUInt16(buffer, 0) & 0xFFFF;
            // The high half keeps its sign: high -1 and low 1 give (-1 << 16) + 1 = -65535.
            return (v1 << 16) + v2;
        } else if (buffer.length == 2) {
            // 2 Byte Value
            int result = 0;
            if (!unsigned) {
                // Get Integer and Sign
                result = BitConverter2.readInt16(buffer, 0);
            } else {
                result = BitConverter2.readUInt16(buffer, 0) & 0xFFFF;
            }
            return result;
        }
        return 0;
    }
}
