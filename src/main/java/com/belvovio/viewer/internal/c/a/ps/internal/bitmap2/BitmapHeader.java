/*
 * Holds bitmap header values (bit count, compressed size, pixels per meter, data offset, colors
 * used) and supports copying, equality and cloning. copyTo fills an existing instance field by
 * field, and copy, Clone and CloneTo all go through it. A new field must therefore be added to
 * copyTo and to equalsHeader, or it will not be copied or compared.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitmap2;

import com.belvovio.viewer.internal.c.a.ps.internal.helpers.CloneableBase;

public class BitmapHeader extends CloneableBase {
    public static final int SIZE = 14;
    int bitCount;
    long compressedSize;
    int xPixelsPerMeter;
    int yPixelsPerMeter;

    /**
     * The setter keeps this in the unsigned 32-bit range, so for example setDataOffset(-1) stores
     * 4294967295.
     */
    long dataOffset;

    public long getDataOffset() {
        return dataOffset & 0xffffffffL;
    }

    public void setDataOffset(long value) {
        dataOffset = value & 0xffffffffL;
    }

    private int colorsUsed;

    public int getColorsUsed() {
        return colorsUsed;
    }

    public void setColorsUsed(int value) {
        colorsUsed = value;
    }

    public BitmapHeader() {
    }

    public void copyTo(BitmapHeader target)
    {
        target.bitCount = bitCount;
        target.compressedSize = compressedSize;
        target.xPixelsPerMeter = xPixelsPerMeter;
        target.yPixelsPerMeter = yPixelsPerMeter;
        target.dataOffset = dataOffset;
        target.colorsUsed = colorsUsed;
    }

    public BitmapHeader copy() {
        BitmapHeader copy = new BitmapHeader();
        this.copyTo(copy);
        return copy;
    }

    private boolean equalsHeader(BitmapHeader other) {
        return other.bitCount == this.bitCount &&
               other.compressedSize == this.compressedSize &&
               other.xPixelsPerMeter == this.xPixelsPerMeter &&
               other.yPixelsPerMeter == this.yPixelsPerMeter &&
               other.dataOffset == this.dataOffset &&
               other.colorsUsed == this.colorsUsed;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BitmapHeader)) {
            return false;
        } else {
            return equalsHeader((BitmapHeader) other);
        }
    }

    @Override
    public int hashCode() {
        // Java precedence groups this as ((dataOffset ^ bitCount ^ compressedSize) |
        // xPixelsPerMeter | ((yPixelsPerMeter & dataOffset) ^ colorsUsed)), and the long result is
        // then cut to its low 32 bits. Every field read here is also compared in equalsHeader, so
        // equal headers hash alike.
        return (int) (this.dataOffset ^ this.bitCount ^ this.compressedSize | this.xPixelsPerMeter | this.yPixelsPerMeter & this.dataOffset ^ this.colorsUsed);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object buffer) {
        // A buffer of any other type makes this cast throw ClassCastException.
        BitmapHeader destinationHeader = (BitmapHeader) buffer;
        this.copyTo(destinationHeader);
    }

}
