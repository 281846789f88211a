/*
 * Decodes two unsigned 32-bit values, offset then size, from bytes 0 and 4.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class UInt32Pair {
    public long offset;
    public long size;

    public UInt32Pair(byte[] data) {
        offset = ByteConverter2.toUInt32(data, 0);
        size = ByteConverter2.toUInt32(data, 4);
    }
}
