/*
 * Expands one-byte gray pixels into three-byte pixels by writing each source byte three times.
 * convertRows walks a block of rows and locates each row from its own stride in both the source
 * and the destination.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;

public class Gray8ToRgb extends PixelConverter
{
    public Gray8ToRgb(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                      Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest);
    }

    @Override
    protected void convertRows(byte[] bytesSrc, int offsetSrc, int srcX, int width, int height, byte[] bytesDest,
                               int offsetDest, int lineSizeDest)
    {
        for (int row = 0; row < height; ++row)
        {
            int rowSrcOffset = offsetSrc + lineSizeSrc * row;
            int destIndex = offsetDest + row * lineSizeDest;
            // Source bytes are addressed as column + row start, one byte per pixel, while
            // destIndex advances three per pixel. Width 4 reads 4 bytes and writes 12.
            for (int column = 0; column < width; ++column)
            {
                byte sample = bytesSrc[column + rowSrcOffset];
                bytesDest[destIndex++] = sample;
                bytesDest[destIndex++] = sample;
                bytesDest[destIndex++] = sample;
            }
        }
    }
}
