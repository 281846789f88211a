/*
 * Copies pixel bytes unchanged between buffers that share one pixel format. It uses either a
 * single bulk copy or one copy per row.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public final class FastColorConverter extends ColorConverter {
    /**
     * Fixed once, because both strides are final.
     */
    private final boolean isLineEquals;

    public FastColorConverter(int width, int height, int lineSize, Rectangle desiredRectangle, int destinationLineSize, PixelDataFormat pixelFormat) {
        super(width, height, lineSize, pixelFormat, desiredRectangle.Clone(), pixelFormat, destinationLineSize);
        this.isLineEquals = this.DestinationLineSize == this.LineSize;
    }

    @Override
    protected void convert(byte[] data, int dataOffset, int leftBits, int width, int height, byte[] destByteData, int destDataOffset, int destLineBytesWidth) {
        int rightmostByte = ((leftBits + (this.SourcePixelSize * width)) - 1) / 8;
        int leftmostByte = leftBits / 8;
        // With equal strides, more than one row, and a span from byte 0 to the last byte of a full
        // line, source and destination rows lie back to back in the same layout. One arraycopy
        // then covers every row. In that case getDestinationLineBytesCount has already made
        // destLineBytesWidth equal to DestinationLineSize.
        boolean useOuterLoop = this.isLineEquals && height > 1 && leftmostByte == 0 && rightmostByte == this.RightmostDestinationByte;
        int dataLenPerLine;
        int srcOffset;
        int i;
        int destOffset;
        if (useOuterLoop) {
            System.arraycopy(data, dataOffset, destByteData, destDataOffset, destLineBytesWidth * height);
        } else {
            // Bytes touched in one row, including partial edge bytes. Example at 4 bits: leftBits
            // 12 and width 5 span bytes 1 to (12 + 20 - 1) / 8 = 3, so 3 bytes.
            dataLenPerLine = (rightmostByte - leftmostByte) + 1;
            srcOffset = dataOffset;

            for (i = 0; i < height; ++i) {
                destOffset = destDataOffset + i * destLineBytesWidth;
                System.arraycopy(data, srcOffset, destByteData, destOffset, dataLenPerLine);
                // The source advances by its own stride, LineSize, while the destination advances
                // by destLineBytesWidth. The two can differ.
                srcOffset += this.LineSize;
            }
        }

    }
}
