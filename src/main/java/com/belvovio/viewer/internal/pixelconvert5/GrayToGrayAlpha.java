/*
 * Doubles each gray byte into a pair made of the gray value followed by 0xFF.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;

public class GrayToGrayAlpha extends PixelConverter
{
    public GrayToGrayAlpha(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                           Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest);
    }

    @Override
    protected void convertRows(byte[] bytesSrc, int offsetSrc, int srcX, int width, int height, byte[] bytesDest,
                               int offsetDest, int lineSizeDest)
    {
        // Copies every byte of bytesSrc from index 0 and writes from destination index 0. The
        // offset, width, height and stride arguments are not read here. bytesDest therefore needs
        // at least 2 × bytesSrc.length bytes; for example, 1000 source bytes fill 2000 destination
        // bytes.
        int destIndex = 0;
        for (int index = 0; index < bytesSrc.length; index++)
        {
            bytesDest[destIndex] = bytesSrc[index];
            bytesDest[destIndex + 1] = (byte)0xFF;
            destIndex += 2;
        }
    }
}
