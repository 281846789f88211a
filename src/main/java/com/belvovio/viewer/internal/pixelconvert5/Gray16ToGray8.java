/*
 * Narrows two-byte gray pixels to one byte each by copying the first byte of every source pixel
 * into a destination row that holds one byte per pixel. The superclass calls convertRows with a
 * block of rows. Each row's start is computed from its own stride, so any padding at the end of a
 * source or destination row is skipped.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;

public class Gray16ToGray8 extends PixelConverter
{
    public Gray16ToGray8(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                         Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest);
    }

    @Override
    protected void convertRows(byte[] bytesSrc, int offsetSrc, int srcX, int width, int height, byte[] bytesDest,
                               int offsetDest, int lineSizeDest)
    {
        // walks each requested row from its start offset, keeping the first byte of every
        // two-byte pixel.
        for (int row = 0; row < height; ++row)
        {
            // Source rows advance by the stored source stride, while destination rows advance by
            // the lineSizeDest argument. With offsetSrc 10 and a stride of 640, row 2 starts at
            // byte 1290.
            int srcIndex = offsetSrc + this.srcLineSize * row;
            int destIndex = offsetDest + row * lineSizeDest;
            for (int column = 0; column < width; ++column)
            {
                bytesDest[destIndex++] = bytesSrc[srcIndex];
                // The second byte of each pixel is never read; the source row must still hold 2 ×
                // width bytes from its start.
                srcIndex += 2;
            }
        }
    }
}
