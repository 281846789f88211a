/*
 * Copies packed pixels byte for byte without converting them. When the layouts line up it copies
 * all rows as one block; otherwise it copies one row at a time, using the bytes each row spans.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayCopy;

public final class PackedBitCopier extends ColorConverter2 {
    private boolean directCopy;

    @Override
    protected void onInitialize() {
        // Equal line sizes mean source and destination rows are spaced the same, which the
        // single-block path requires.
        this.directCopy = (this.destinationLineSize == this.sourceLineSize);
    }

    @Override
    protected void convertBlock(byte[] source, int sourceOffset, int sourceBitOffset, int width, int height,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        // At 1 bit per pixel, bit offset 3 and width 10 cover bits 3 to 12, so lastByteIndex is 1
        // and each row copies 2 bytes.
        int lastByteIndex = (sourceBitOffset + (width * this.sourceBitsPerPixel) - 1) / 8;
        int firstByteIndex = sourceBitOffset / 8;
        boolean canDoBatchCopy = ((this.directCopy) && (height > 1) && (firstByteIndex == 0)
                && (lastByteIndex == this.lastDestByteIndex));
        if (canDoBatchCopy) {
            ArrayCopy.blockCopy(source, sourceOffset, destination, destinationOffset, destinationLineSize * height);
        } else {
            int bytesPerLine = lastByteIndex - firstByteIndex + 1;

            for (int i = 0; i < height; i++) {
                ArrayCopy.blockCopy(source, sourceOffset, destination, destinationOffset + (i * destinationLineSize),
                        bytesPerLine);

                sourceOffset += this.sourceLineSize;
            }
        }
    }
}
