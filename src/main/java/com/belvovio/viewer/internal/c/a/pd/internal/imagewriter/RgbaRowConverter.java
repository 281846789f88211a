/*
 * Copies RGBA PNG rows into ARGB ints through PngSampleReader. The 16-bit or 8-bit reader is
 * chosen once per row instead of per pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagewriter;

import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PixelRow;
import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PngDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PngSampleReader;

import java.awt.image.BufferedImage;

/**
 * RowConverter for RGBA8 and RGBA16 PNGs
 * */
class RgbaRowConverter extends RowConverter
{
    private boolean highBitDepth;//16-bits depth + no indexed color model

    RgbaRowConverter(PngDecoder decoder, BufferedImage destination)
    {
        super(decoder, destination);
        // PNG RGBA uses 8 or 16 bits per sample, that is 32 or 64 bits per pixel, so more than 32
        // selects the 16-bit reader.
        this.highBitDepth = decoder.header.bitsPerPixel > 32;
    }

    protected void convertRow(PixelRow row, int[] pixels)
    {
        if(highBitDepth) {
            for (int i = 0; i < pixels.length; i++)
            {
                pixels[i] = PngSampleReader.readRgba16(row, i);
            } 
        } else {
            for (int i = 0; i < pixels.length; i++)
            {
                pixels[i] = PngSampleReader.readRgba8(row, i);
            } 
        }
    }
}
