/*
 * A CompoundEntry variant that also carries a 16-bit color value.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class ExtendedCompoundEntry extends CompoundEntry {
    private int color;

    /**
     * Always reads the 22-byte layout with 64-bit location fields, whatever the mode. Color sits
     * at offset 18, which pushes the right sibling to 20.
     */
    public ExtendedCompoundEntry(byte[] bArr, int i) {
        location = new ChunkRef(ByteConverter2.toUInt64(bArr, 0), ByteConverter2.toInt64(bArr, 8), i);
        leftSibling = ByteConverter2.toUInt16(bArr, 16);
        color = ByteConverter2.toUInt16(bArr, 18);
        rightSibling = ByteConverter2.toUInt16(bArr, 20);
    }

    /**
     * Color stays 0 here; copy sets it afterwards so copies keep it.
     */
    ExtendedCompoundEntry(ChunkRef chunkRef, int i, int i2) {
        super(chunkRef, i, i2);
    }

    public final int getColor() {
        return color;
    }

    @Override
    public Counter2 copy() {
        ExtendedCompoundEntry extendedCompoundEntry = new ExtendedCompoundEntry(location, leftSibling, rightSibling);
        extendedCompoundEntry.color = color;
        return extendedCompoundEntry;
    }
}
