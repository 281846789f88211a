/*
 * Converts palette-indexed PNG rows to ARGB by looking each index up in the palette. Alpha comes
 * from the transparency entries when they are present, otherwise it is opaque.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagewriter;

import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PixelRow;
import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PngDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pngmetadata.PaletteData;

import java.awt.image.BufferedImage;

class IndexedRowConverter extends RowConverter
{
    private boolean hasTransparency;
    private int[] paletteAlpha;

    IndexedRowConverter(PngDecoder decoder, BufferedImage destination)
    {
        super(decoder, destination);
        this.hasTransparency = decoder.getMetadata().getTransparency() != null;
        if (hasTransparency)
        {
            this.paletteAlpha = decoder.getMetadata().getTransparency().getAlphaValues();
        }
    }

    protected void convertRow(PixelRow row, int[] pixels)
    {
        // A row that is still packed is unpacked first, and then one index is read per pixel.
        if (!row.unpacked)
            row = row.unpack();
        boolean oneByteSamples = row.sampleType == PixelRow.SampleType.BYTE;
        PaletteData palette = decoder.getMetadata().getPalette();
        int[] rgbArray = new int[3];
        for (int i = 0; i < pixels.length; i++)
        {
            // Byte samples are masked with 255, so a stored byte of 200 stays index 200 instead of
            // becoming -56.
            int index = oneByteSamples ? row.bytes[i] & 255 : row.samples[i];
            // An index at or beyond the palette count yields black instead of failing the lookup.
            if (index >= palette.getCount())
            {//wrong palette index, draw black
                rgbArray[0] = rgbArray[1] = rgbArray[2] = 0;
            }
            else
            {
                palette.getEntry(index, rgbArray);
            }
            pixels[i] = ((rgbArray[0] << 16) | (rgbArray[1] << 8) | rgbArray[2]);
            if (hasTransparency)
            {
                // Indices past the end of the alpha list are opaque: with three alpha values,
                // index 5 gets 255.
                int rgba = index < this.paletteAlpha.length ? this.paletteAlpha[index] : 255;
                pixels[i] |= (rgba << 24);
            }
            else
            {
                pixels[i] |= 0xFF000000;
            }
        }
    }

}
