/*
 * Copies pixel bytes unchanged between two buffers of one format, using the source and output
 * strides. When the strides match and each row covers a full line from its first byte, all rows go
 * in one array copy; otherwise each row's bytes are copied separately.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public final class CopyConverter extends PixelConverter
{
    /**
     * Fixed at construction, since both strides are final.
     */
    private final boolean sameStride;

    public CopyConverter(int sourceWidth, int sourceHeight, int sourceLineSize, Rectangle2 copyRectangle,
                         int destinationLineSize, Matrix2 format)
    {
        super(sourceWidth, sourceHeight, sourceLineSize, format, copyRectangle.copy(), format, destinationLineSize);
        this.sameStride = (this.destinationLineSize == this.sourceLineSize);
    }

    @Override
    protected void convertRows(byte[] data, int startOffset, int offsetInBits, int width, int rows, byte[] destination,
                               int destinationOffset, int destinationLineSize) {
        // The byte span the row's pixels touch: 24 bits per pixel, offsetInBits 48 and width 3
        // give firstByte 6 and lastByte (48 + 72 - 1) / 8 = 14.
        int lastByte = (offsetInBits + width * this.sourceBitsPerPixel - 1) / 8;
        int firstByte = offsetInBits / 8;

        // Only with equal strides can the source rows be copied as one block and still land at the
        // output stride. The area must start at byte 0 and end at the last byte of a full line.
        boolean copyFullRows = (this.sameStride && rows > 1 && firstByte == 0 && lastByte == this.lastDestByteIndex);
        if (copyFullRows) {
            // Copies destinationLineSize * rows bytes in one call, row padding included.
            System.arraycopy(data, startOffset, destination, destinationOffset, destinationLineSize * rows);
        } else {
            // Only the bytes the pixels touch are copied; the padding bytes of each output row are
            // left as they were.
            int bytesPerRow = lastByte - firstByte + 1;
            int index = startOffset;
            for (int y = 0; y < rows; ++y) {
                int destOffset = y * destinationLineSize + destinationOffset;
                System.arraycopy(data, index, destination, destOffset, bytesPerRow);
                index += this.sourceLineSize;
            }
        }
    }
}
