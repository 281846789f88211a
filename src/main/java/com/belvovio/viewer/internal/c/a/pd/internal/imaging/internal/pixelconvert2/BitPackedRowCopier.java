/*
 * Copies the bytes that hold a rectangle's bit-packed pixels from one buffer to another unchanged,
 * since the constructor passes the same pixel format as source and destination. When the rows line
 * up, all rows go in one System.arraycopy call; otherwise each row's byte span is copied on its
 * own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * A converter for bit-packed pixel formats that copies one or more lines as whole bytes.
 */
public final class BitPackedRowCopier extends PixelConverter
{
    /**
     * A field initializer runs after the superclass constructor, so it compares the line sizes as
     * they stand once that constructor has returned.
     */
    private final boolean isDirectCopy = destinationLineSize == sourceLineSize;

    public BitPackedRowCopier(
            int rect_x,
            int rect_y,
            int rect_width,
            Rectangle2 sourceRect,
            int destLineSize,
            PixelFormat2 pixelFormat) {
        super(rect_x, rect_y, rect_width, pixelFormat, sourceRect.getRowBits(), pixelFormat, destLineSize);
    }

    @Override
    protected void convertRows(
            byte[] srcPbits,
            int srcByteOffset,
            int sourceBitOffset,
            int pixelsInRow,
            int rows,
            byte[] destPbits,
            int destOffset,
            int destLineSize) {
        // For a bit offset of 3 and 10 pixels at 1 bit, this is (3 + 10 - 1) / 8 = 1; with start
        // byte 0, each row copies 2 bytes.
        int sourceRowEndByte = (sourceBitOffset + (pixelsInRow * sourceBitsPerPixel) - 1) / 8;
        int sourceRowStartByte = sourceBitOffset / 8;
        // A single bulk copy is only right when the rows have equal strides and each source row
        // spans exactly the destination's bytes from byte 0.
        boolean canUseArrayCopy = this.isDirectCopy && rows > 1 && sourceRowStartByte == 0 && sourceRowEndByte == this.destinationRowEndByte;
        if (canUseArrayCopy) {
            System.arraycopy(srcPbits, srcByteOffset, destPbits, destOffset, destLineSize * rows);
        }
        else {
            final int destArrayLength = sourceRowEndByte - sourceRowStartByte + 1;
            for (int row = 0, sourceOffset = srcByteOffset; row < rows; row++, sourceOffset += sourceLineSize) {
                System.arraycopy(srcPbits, sourceOffset, destPbits, row * destLineSize + destOffset, destArrayLength);
            }
        }
    }
}
