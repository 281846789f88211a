/*
 * Copies bit-packed rows without changing them, as one block when possible and otherwise row by
 * row. setUp must run before writeRows, because it records whether both buffers use the same row
 * stride.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;

/**
 * Provides the functionality for copying bit-packed source data to destination data.
 */
public final class BitPackedCopier extends PixelConverter {
    private boolean isDirect;

    @Override
    protected void setUp() {
        // Rows can be moved as one contiguous block only when the source and destination row
        // strides are equal.
        this.isDirect = (this.destinationLineSize == this.lineSize);
    }

    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth,
                             byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom) {
        // pixelFrom counts bits here: with pixelFrom 0 and 10 pixels at 4 bits, lastByte is 39 / 8
        // = 4, so each row copies 5 bytes.
        int lastByte = (pixelFrom + ((rowCount * destinationBitsPerPixel) - 1)) / 8;
        int firstByte = pixelFrom / 8;

        // The single block copy needs matching strides, more than one row, and a span that runs
        // from byte 0 through lastSourceByteIndex.
        boolean isDirectCopy = this.isDirect && (bytesWidth > 1) && (firstByte == 0) && (lastByte == this.lastSourceByteIndex);

        if (isDirectCopy) {
            ArrayCopy.blockCopy(sourceBuffer, bufferedRowOffset, destinationBuffer, destinationRowTo, (destinationRowFrom * bytesWidth));
        } else {
            int byteCount = lastByte - firstByte + 1;

            int offset = bufferedRowOffset;

            for (int i = 0; i < bytesWidth; i++) {
                ArrayCopy.blockCopy(sourceBuffer, offset, destinationBuffer, (i * destinationRowFrom) + destinationRowTo, byteCount);
                offset += this.lineSize;
            }
        }
    }
}
