/*
 * Copies pixel bytes unchanged between buffers that share one PixelFormat2, which the constructor
 * gives the base class as both source and destination format. Convert uses one System.arraycopy
 * when the flag below holds, more than one row is requested and the span runs from byte 0 to
 * lastRowByteIndex. Otherwise it copies the covering byte span row by row, stepping the source by
 * sourceStride and the destination by dstStride.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public final class DirectCopyPixelConverter extends PixelConverter {
    /**
     * Field initializers run after the base constructor returns, so rowBytes and sourceStride are
     * already set here.
     */
    private final boolean directCopy = rowBytes == sourceStride;

    public DirectCopyPixelConverter(int width, int height, int stride, Rectangle2 area,
                                    int destinationStride, PixelFormat2 pixelFormat) {
        super(width, height, stride, pixelFormat, area.copy(), pixelFormat, destinationStride);
    }

    @Override
    protected void Convert(byte[] src, int srcLineOffset, int srcSampleOffsetX, int pixelCount, int rowCount,
                           byte[] dst, int dstLineOffset, int dstStride) {
        // srcSampleOffsetX counts bits. With offset 4 and 3 pixels at 4 bpp, the last byte is 15 /
        // 8 = 1 and the first byte is 0, so 2 bytes are copied per row.
        int lastByteIndex = (srcSampleOffsetX + (pixelCount * this.bitsPerPixel) - 1) / 8;
        int firstByteIndex = srcSampleOffsetX / 8;

        // Whole rows laid out back to back can be copied as one block.
        boolean directCopy = this.directCopy && rowCount > 1
                && firstByteIndex == 0 && lastByteIndex == this.lastRowByteIndex;

        if (directCopy) {
            int lineByteSize = dstStride * rowCount;
            System.arraycopy(src, srcLineOffset, dst, dstLineOffset, lineByteSize);
        } else {
            int rowByteLength = lastByteIndex - firstByteIndex + 1;
            int sourceIndex = srcLineOffset;
            for (int i = 0; i < rowCount; i++) {
                System.arraycopy(src, sourceIndex, dst, (i * dstStride) + dstLineOffset, rowByteLength);
                sourceIndex += this.sourceStride;
            }
        }
    }
}
