/*
 * Turns rows of packed ARGB ints into four bytes per pixel, a gray value first and alpha third,
 * and writes each row to the inherited output stream after a leading zero byte.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.awt.image.ColorModel;
import java.io.IOException;

public final class PngPixelWriter extends PngWriterBase
{
    PngPixelWriter(int compressionLevel)
    {
        super(compressionLevel);
        bytesPerPixel = 4;
    }

    public final void setPixels(int x, int y, int scanWidth, int height, ColorModel colorModel, int[] pixels, int offset,
            int width)
    {
        if (colorModel == null || pixels == null)
        {
            return;
        }

        // The buffer is reused across calls and only grows when too short: one leading byte plus
        // four per pixel, so a width of 10 needs 41 bytes.
        if (rowBuffer == null || rowBuffer.length < (width << 2) + 1)
        {
            rowBuffer = new byte[(width << 2) + 1];
        }

        // Pixels are read from offset, width entries per row with no padding, so the array must
        // hold at least offset + width * height values.
        int dataStart = offset;
        for (int i = 0; i < height; ++i)
        {
            // Per the PNG format each scanline starts with a filter-type byte, and 0 selects no
            // filtering.
            rowBuffer[0] = 0;
            int rowStart = 1;
            for (int j = 0; j < width; ++j, dataStart++)
            {
                int alpha = pixels[dataStart] >>> 24;
                int red = (pixels[dataStart] >> 16) & 0xff;
                int green = (pixels[dataStart] >> 8) & 0xff;
                int blue = (pixels[dataStart]) & 0xff;

                // Equal channels are copied as they are; otherwise a weighted sum is used, so
                // (200, 100, 0) gives 60 + 59 + 0 = 119.
                if ((red == green) && (red == blue))
                {
                    rowBuffer[rowStart] = (byte)red;
                }
                else
                {
                    rowBuffer[rowStart] = (byte)((red * .3) + (green * .59) + (blue * .11));
                }
                
                // Alpha comes from an unsigned shift, so it lies in 0..255; an alpha of 0x80
                // stores 128 here.
                rowBuffer[rowStart + 2] = (byte)(alpha % 256);
                rowBuffer[rowStart + 3] = (byte)(alpha / 256);
                
                rowStart += 4;
            }

            try
            {
                output.write(rowBuffer, 0, (width << 2) + 1);
            }
            catch (IOException ex)
            {
                // The IOException is made unchecked because setPixels declares none; rows after
                // the failing one are not written.
                throw new RuntimeException(ex);
            }
        }
    }
}
