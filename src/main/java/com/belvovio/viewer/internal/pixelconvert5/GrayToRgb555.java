/*
 * Converts gray pixels into 16-bit packed pixels that hold three 5-bit fields, all carrying the
 * same scaled gray level. Source pixels are two bytes wide and only the first byte is used. Each
 * packed value is written low byte first.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;

public class GrayToRgb555 extends PixelConverter
{
    public GrayToRgb555(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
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
            for (int column = 0; column < width; ++column)
            {
                // The factor 2 reflects two-byte source pixels; the second byte of each pixel is
                // not read.
                byte sample = bytesSrc[rowSrcOffset + column * 2];
                // scale 8-bit gray to 5 bits per channel (255 / 31)
                int write = 0x1f & (int)((sample & 0xff) / 8.225806451612904 + 0.5)
                        | (0x1f & (int)((sample & 0xff) / 8.225806451612904 + 0.5)) << 5
                        | (0x1f & (int)((sample & 0xff) / 8.225806451612904 + 0.5)) << 10;
                // The sample 128 scales to 16, giving 16 | 16<<5 | 16<<10 = 0x4210, which is
                // written as 0x10 then 0x42. The sample 255 scales to 31, giving 0x7FFF. The top
                // bit is always 0 because each field is masked to 5 bits.
                bytesDest[destIndex++] = (byte)(write & 0xff);
                bytesDest[destIndex++] = (byte)((write & 0xff00) >> 8);
            }
        }
    }
}
