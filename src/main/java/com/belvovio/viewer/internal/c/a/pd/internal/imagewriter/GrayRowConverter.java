/*
 * Turns greyscale PNG rows into ARGB ints by mapping each sample through a grey table sized by
 * bits per pixel. A pixel whose sample equals the single transparent value from the metadata gets
 * special alpha handling.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagewriter;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging8.ImageTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PixelRow;
import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PngDecoder;

import java.awt.image.BufferedImage;

class GrayRowConverter extends RowConverter
{
    private boolean hasTransparency = false;
    private int transparentIndex = 0;
    private boolean sixteenBit = false;
    private byte[] paletteGray;

    GrayRowConverter(PngDecoder decoder, BufferedImage destination)
    {
        super(decoder, destination);
        // The raw sample is used as an index into this table, so every sample must be smaller than
        // its length.
        this.paletteGray = ImageTypes.grayscalePalette(decoder.header.bitsPerPixel);
        this.hasTransparency = decoder.getMetadata().getTransparency() != null;
        if (hasTransparency)
        {
            this.transparentIndex = decoder.getMetadata().getTransparency().getTransparentIndex();
        }
        this.sixteenBit = decoder.getMetadata().getHeader().getBitDepth() == 16;
    }

    protected void convertRow(PixelRow row, int[] pixels)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            int index = row.samples[i];
            int gray = paletteGray[index] & 0x0FF;
            // Only a sample equal to the transparent index is treated specially; every other pixel
            // gets alpha 0xFF.
            if (hasTransparency && index == transparentIndex)
            {
                if (sixteenBit)
                {
                    // For 16-bit images a matching pixel keeps its grey value, but its top byte is
                    // left unset, so its alpha is zero.
                    pixels[i] = (gray << 16) | (gray << 8) | gray;
                }
                else
                {
                    pixels[i] = 0;//fully transparent
                }
            }
            else
            {
                pixels[i] = 0xFF000000 | (gray << 16) | (gray << 8) | gray;//non-transparent alpha is set here
            }
        }
    }
}
