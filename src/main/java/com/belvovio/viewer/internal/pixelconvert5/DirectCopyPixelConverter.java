/*
 * Copies pixel bytes unchanged from the source buffer to the destination buffer, for a converter
 * built with one pixel format on both sides.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

/**
 * Directly copy pixels since both image formats are identical.
 */
public final class DirectCopyPixelConverter extends PixelConverter {
    private final boolean sameStride;

    public DirectCopyPixelConverter(int width, int height, int verticalResolution, Rectangle2 sourceRectangle, int destinationLineSize, PixelFormat2 colorFormat) {
        super(width, height, verticalResolution, colorFormat, sourceRectangle.duplicate(), colorFormat, destinationLineSize);
        sameStride = destLineSize == srcLineSize;
    }

    @Override
    protected void convertRows(byte[] sourceBytes, int sourceOffset, int sourceStartX, int sourcePixelOffset, int rowCount,
            byte[] destinationBytes, int destinationOffset, int bytesPerLine) {
        // Index of the last source byte touched. With sourceStartX 0, sourcePixelOffset 10 and 24
        // bits per pixel, (0 + 240 - 1) / 8 gives byte 29.
        int sourceEndIndex = (sourceStartX + sourcePixelOffset * srcBitsPerPixel - 1) / 8;
        int startIndex = sourceStartX / 8;
        // A single block copy is used only when all of these hold: the line sizes match, there is
        // more than one row, the data starts at byte 0, and it ends on destEndByteOfRow. In every
        // other case the rows are copied one at a time.
        boolean useDirectCopy = sameStride && rowCount > 1 && startIndex == 0 && sourceEndIndex == destEndByteOfRow;
        if (useDirectCopy) {
            System.arraycopy(sourceBytes, sourceOffset, destinationBytes, destinationOffset, bytesPerLine * rowCount);
        } else {
            // Each row copies the inclusive span from startIndex to sourceEndIndex, which is 30
            // bytes in the example above. The source advances by srcLineSize per row and the
            // destination by bytesPerLine.
            int lengthToCopy = sourceEndIndex - startIndex + 1;
            int sourcePos = sourceOffset;

            for (int i = 0; i < rowCount; i += 1) {
                System.arraycopy(sourceBytes, sourcePos, destinationBytes, destinationOffset + i * bytesPerLine, lengthToCopy);
                sourcePos += srcLineSize;
            }
        }
    }
}
