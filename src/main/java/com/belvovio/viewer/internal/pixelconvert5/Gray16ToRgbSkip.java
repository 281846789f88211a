/*
 * Expands two-byte gray pixels into three-byte pixels made of three copies of the first source
 * byte. It handles the same block-of-rows layout as the other gray converters, with independent
 * source and destination strides.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;

public class Gray16ToRgbSkip extends PixelConverter
{
    public Gray16ToRgbSkip(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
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
            int srcIndex = rowSrcOffset;
            // The destination index moves three bytes per column and the source index moves two.
            for (int column = 0; column < width; ++column)
            {
                // The post-increment reads the first byte, and the extra increment below skips the
                // second byte. The two together advance srcIndex by two per pixel, exactly as a
                // single += 2 would.
                byte sample = bytesSrc[srcIndex++];
                srcIndex++;
                bytesDest[destIndex++] = sample;
                bytesDest[destIndex++] = sample;
                bytesDest[destIndex++] = sample;
            }
        }
    }
}
