/*
 * Reads eight header values from the byte array beyond those that BitmapHeader parses: an unsigned
 * 16-bit value at offset 40, three signed 16-bit values at offsets 42 to 46, and four signed
 * 32-bit values at offsets 48 to 60. They are read once at construction and exposed only through
 * getters.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitmap;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;

public class BitmapInfoHeader extends BitmapHeader {

    private int flags;
    private int widthHint;
    private int heightHint;
    private int depth;
    private int offsetA;
    private int lengthA;
    private int offsetB;
    private int lengthB;

    BitmapInfoHeader(byte[] bytes) {
        super(bytes);
        // An array shorter than 64 bytes leaves all eight values at 0. Sixty-four bytes is exactly
        // enough to cover the last 4-byte value at offset 60.
        if (bytes.length >= 64) {
            // The mask keeps flags in 0..65535.
            this.flags = ByteArrays.readUInt16(bytes, 40) & 0xFFFF;
            this.widthHint = ByteArrays.readInt16(bytes, 42);
            this.heightHint = ByteArrays.readInt16(bytes, 44);
            this.depth = ByteArrays.readInt16(bytes, 46);
            this.offsetA = ByteArrays.readInt32(bytes, 48);
            this.lengthA = ByteArrays.readInt32(bytes, 52);
            this.offsetB = ByteArrays.readInt32(bytes, 56);
            this.lengthB = ByteArrays.readInt32(bytes, 60);
        }
    }

    public static BitmapInfoHeader fromBytes(final byte[] bytes) {
        return new BitmapInfoHeader(bytes);
    }

    public int getFlags() {
        return this.flags;
    }

    public int getWidthHint() {
        return this.widthHint;
    }

    public int getHeightHint() {
        return this.heightHint;
    }

    public int getDepth() {
        return this.depth;
    }

    public int getOffsetA() {
        return this.offsetA;
    }

    public int getLengthA() {
        return this.lengthA;
    }

    public int getOffsetB() {
        return this.offsetB;
    }

    public int getLengthB() {
        return this.lengthB;
    }
}
