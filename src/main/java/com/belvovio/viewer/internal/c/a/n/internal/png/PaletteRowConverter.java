/*
 * Resolves palette-indexed rows to ARGB, taking colour from the decoder's palette and alpha from
 * its transparency alpha values when present; packed rows are unpacked first.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png;

import com.belvovio.viewer.internal.components.imaging.engine.internal.pngchunks.ParseException2;
import com.belvovio.viewer.internal.components.imaging.engine.internal.pngdecoder.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.components.imaging.engine.internal.pngdecoder.GraphicsState;

import java.awt.image.BufferedImage;

class PaletteRowConverter extends ImageRowRenderer
{
    private boolean hasTrns;
    private int[] transparency;

    PaletteRowConverter(GraphicsState decoder, BufferedImage image)
    {
        super(decoder, image);
        hasTrns = decoder.getInfo().getTransparency() != null;
        if (hasTrns)
            transparency = decoder.getInfo().getTransparency().getAlphaValues();
    }

    @Override
    protected void convertRow(AntiDiagonalPaintContext row, int[] pixels)
    {
        // After unpacking, the loop reads element i as the index of pixel i.
        if (row.packed)
            row = row.unpack();

        boolean isBytes = row.sampleType == AntiDiagonalPaintContext.SampleType.BYTE;

        ParseException2 palette = source.getInfo().getPalette();
        int[] rgb = new int[3];

        for (int i = 0; i < pixels.length; i++)
        {
            // Byte samples are masked to 0..255; an index of 200 stored in a byte would otherwise
            // read as negative.
            int v = isBytes ? (row.bytes[i] & 0xFF) : row.values[i];
            // Indices past the end of the palette become black, e.g. index 5 with a 4-entry
            // palette.
            if (v >= palette.size())
            {
                rgb[0] = rgb[1] = rgb[2] = 0;
            }
            else
            {
                palette.getRgb(v, rgb);
            }

            pixels[i] = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
            if (hasTrns)
            {
                // The alpha table may be shorter than the palette, and entries past its end stay
                // opaque, e.g. index 3 with 2 alpha values gets 255.
                int alpha = v < transparency.length ? transparency[v] : 255;
                pixels[i] |= (alpha << 24);
            }
            else
            {
                pixels[i] |= 0xFF000000;
            }
        }
    }
}
