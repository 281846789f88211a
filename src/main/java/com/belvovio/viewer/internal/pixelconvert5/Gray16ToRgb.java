/*
 * Expands two-byte gray pixels into three-byte pixels in which all three bytes repeat the first
 * byte of the source pixel. convertRows works through a block of rows. It finds each source row
 * from lineSizeSrc and each destination row from lineSizeDest, so the two buffers may have
 * different strides.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;

public class Gray16ToRgb extends PixelConverter
{
    public Gray16ToRgb(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                       Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest);
    }

    /**
     * For each row, 2 × width source bytes are read and 3 × width destination bytes are written.
     * For example, width 100 reads 200 bytes and fills 300.
     */
    @Override
    protected void convertRows(byte[] bytesSrc, int offsetSrc, int srcX, int width, int height, byte[] bytesDest,
                               int offsetDest, int lineSizeDest)
    {
        for (int row = 0; row < height; ++row)
        {
            int rowSrcOffset = offsetSrc + lineSizeSrc * row;
            int destIndex = offsetDest + row * lineSizeDest;
            int srcIndex = rowSrcOffset;
            for (int column = 0; column < width; ++column)
            {
                byte sample = bytesSrc[srcIndex];
                bytesDest[destIndex++] = sample;
                bytesDest[destIndex++] = sample;
                bytesDest[destIndex++] = sample;
                // Only the first byte of each two-byte pixel is used; this step passes over the
                // second byte.
                srcIndex += 2;
            }
        }
    }
}
