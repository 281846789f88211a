/*
 * Turns each two-byte gray pixel into four destination bytes: three copies of the source pixel's
 * first byte followed by a constant 0xFF. Each source row and destination row is located from its
 * own stride, so buffers with differently padded rows are supported.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;

public class Gray16ToRgbaAlt extends PixelConverter
{
    public Gray16ToRgbaAlt(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                           Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest);
    }

    /**
     * With width 3, each row reads source bytes 0, 2 and 4 relative to its start and writes 12
     * destination bytes. Source bytes 1, 3 and 5 are not read.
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
                // The fourth byte does not depend on the sample; (byte)0xFF stores the bit pattern
                // 0xFF as -1.
                bytesDest[destIndex++] = (byte)0xFF;
                srcIndex += 2;
            }
        }
    }
}
