/*
 * Reads a fixed layout: a 32-bit length at offset 0, 16-bit version at 4, kind and flags bytes at
 * 6 and 7, and a 16-bit count at 8.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

/**
 * Record header read from a 10-byte block.
 */
class RecordHeader3 {
    public long length;

    public int version;

    public byte kind;

    public int flags;

    public int count;

    public RecordHeader3(byte[] bytes) {
        length = ByteConverter2.toUInt32(bytes, 0);
        version = ByteConverter2.toUInt16(bytes, 4);
        kind = bytes[6];
        // Masking gives flags the unsigned range 0 to 255, while kind keeps the signed byte value.
        flags = bytes[7] & 0xff;
        count = ByteConverter2.toUInt16(bytes, 8);
    }
}
