/*
 * Converts greyscale-with-alpha PNG rows into packed ARGB ints for RowConverter to write into the
 * destination image, copying each grey sample into red, green and blue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagewriter;

import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PixelRow;
import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PngDecoder;

import java.awt.image.BufferedImage;

class GrayAlphaRowConverter extends RowConverter
{
    GrayAlphaRowConverter(PngDecoder decoder, BufferedImage destination)
    {
        super(decoder, destination);
    }

    protected void convertRow(PixelRow row, int[] pixels)
    {
        int bpp = decoder.header.bytesPerPixel;
        for (int i = 0; i < pixels.length; i++)
        {
            int gray = row.samples[bpp * i];
            // Alpha is the sample right after the grey one and goes into bits 24 to 31.
            pixels[i] = (row.samples[bpp * i + 1] << 24) | (gray << 16) | (gray << 8) | gray;
        }
    }
}
