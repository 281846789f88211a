/*
 * Turns two-byte source values into three-byte destination values: the first source byte is copied
 * and followed by two bytes of 0x80.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;

public class GrayToRgbPadded extends PixelConverter
{
    public GrayToRgbPadded(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                           Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest);
    }

    @Override
    protected void convertRows(byte[] bytesSrc, int offsetSrc, int srcX, int width, int height, byte[] bytesDest,
                               int offsetDest, int lineSizeDest)
    {
        int destIndex = 0;
        // The loop reads every second byte of bytesSrc from index 0 and writes three bytes per
        // step from destination index 0; the offset and stride arguments are not read. Eight
        // source bytes mean four steps and 12 destination bytes.
        for (int index = 0; index < bytesSrc.length; index += 2)
        {
            bytesDest[destIndex] = bytesSrc[index];
            // -128 is the byte with bit pattern 0x80.
            bytesDest[destIndex + 1] = -128;
            bytesDest[destIndex + 2] = -128;
            destIndex += 3;
        }
    }
}
