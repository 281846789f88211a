package com.belvovio.viewer.internal.c.a.pd.internal.imagewriter;

import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PixelRow;
import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PngDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PngSampleReader;

import java.awt.image.BufferedImage;

/**
 * RowConverter for RGB8 and RGB16 PNG files.
 * When a transparent RGB colour is present, pixels of that colour are left with zero alpha.
 */
class RgbRowConverter extends RowConverter
{
    private boolean hasTransparency;
    private int transparentRgb;
    private boolean highBitDepth; //16-bits depth + no indexed color model

    RgbRowConverter(PngDecoder decoder, BufferedImage destination)
    {
        super(decoder, destination);
        this.transparentRgb = 0;
        this.hasTransparency = decoder.getMetadata().getTransparency() != null;
        if (hasTransparency)
        {
            int[] rgb = decoder.getMetadata().getTransparency().getRgbValues();
            // Packs the transparent colour as 0xRRGGBB, e.g. (255, 0, 0) gives 0xFF0000. It is
            // compared with each pixel before the alpha byte is ORed in.
            int shift = decoder.header.bitsPerPixel > 32 ? 8 : 0;
            transparentRgb = ((rgb[0] >> shift) << 16) | ((rgb[1] >> shift) << 8) | (rgb[2] >> shift);
        }
        // More than 32 bits per pixel means 16 bits per sample.
        this.highBitDepth = decoder.header.bitsPerPixel > 32;
    }

    protected void convertRow(PixelRow row, int[] pixels)
    {

        for (int i = 0; i < pixels.length; i++)
        {
            if (highBitDepth)
            {
                pixels[i] = PngSampleReader.readRgb16(row, i);
            }
            else
            {
                pixels[i] = PngSampleReader.readRgb8(row, i);
            }
            //pixels matching the transparent colour keep zero alpha
            if (!hasTransparency || pixels[i] != transparentRgb)
                pixels[i] |= 0xFF000000; //ensure alpha is set to non-transparent
        }

    }

}
