/*
 * Holds the fields of an 8-byte block header: an unsigned 32-bit offset, a depth count, a value
 * size and a key size. The byte-array constructor reads the key size from byte 1, the value size
 * from byte 2, the depth from byte 3 and the offset from bytes 4 to 7. toBytes writes the same
 * layout back, with the fixed byte 0xB5 at index 0.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;

// Information on a block
class BlockHeader {
    private long offset;
    // Layers to search
    private byte depth;
    private final byte valueSize;
    private final byte keySize;

    public BlockHeader(long seek, byte level, byte valuesize, byte keysize) {
        offset = seek;
        depth = level;
        valueSize = valuesize;
        keySize = keysize;
    }

    // From record
    public BlockHeader(byte[] xs) {
        // Byte 0 of the record is not read, so its marker byte is neither checked nor kept.
        this(ByteConverter2.toUInt32(xs, 4), xs[3], xs[2], xs[1]);
    }

    public final long getOffset() {
        return offset;
    }

    // Levels to search
    public final byte getDepth() {
        return depth;
    }

    public final byte getValueSize() {
        return valueSize;
    }

    public final byte getKeySize() {
        return keySize;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    /**
     * Depth is a byte and readers mask it with 0xff, so incrementing from 255 wraps it to 0.
     */
    public final void increaseDepth() {
        depth++;
    }

    public final byte[] toBytes() {
        byte[] result = new byte[8];
        result[0] = (byte) 0xB5;
        result[1] = keySize;
        result[2] = valueSize;
        result[3] = depth;
        ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesUInt32(offset)), 0, SystemArray.wrap(result), 4, 4);
        return result;
    }
}
