package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;

/**
 * keeps the first byte of each two-byte gray pixel.
 */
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
        // walks all of bytesSrc from index 0 without offsets, width, height or strides, so
        // bytesDest needs at least half of bytesSrc.length, rounded up.
        int destIndex = 0;
        for (int index = 0; index < bytesSrc.length; index += 2)
        {
            bytesDest[destIndex++] = bytesSrc[index];
        }
    }
}
