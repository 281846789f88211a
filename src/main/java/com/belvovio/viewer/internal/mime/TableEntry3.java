/*
 * Holds one table entry made of an offset, a size and two flag bytes, either given directly or
 * unpacked from a 64-bit value.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class TableEntry3 {
    private final long offset;
    private final int size;
    private final byte flagA;
    private final byte flagB;

    public TableEntry3(long offset, int size, byte flagA, byte flagB) {
        this.offset = offset;
        this.size = size;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    /**
     * The value's eight bytes, in the order ByteConverter2 produces them, split as bytes 0 to 3
     * for the offset, 4 and 5 for the size, 6 for flagA and 7 for flagB.
     */
    public TableEntry3(long value) {
        byte[] uint64Bytes = ByteConverter2.getBytesUInt64(value);
        this.offset = ByteConverter2.toUInt32(uint64Bytes, 0);
        this.size = ByteConverter2.toUInt16(uint64Bytes, 4);
        this.flagA = uint64Bytes[6];
        this.flagB = uint64Bytes[7];
    }

    public final byte getFlagB() {
        return flagB;
    }

    public final byte getFlagA() {
        return flagA;
    }

    public final int getSize() {
        return size;
    }

    public final long getOffset() {
        return offset;
    }

    /**
     * Keeps only the low 16 bits of the offset, so 0x12345 gives 0x2345.
     */
    public final int getOffsetLow16() {
        return (int) offset & 0xFFFFFFFF & 0xFFFF;
    }
}
