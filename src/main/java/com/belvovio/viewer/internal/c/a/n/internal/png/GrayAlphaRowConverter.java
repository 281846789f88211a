/*
 * Turns greyscale-with-alpha rows into packed ARGB ints, copying the grey sample into red, green
 * and blue and the alpha sample into the top byte.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png;

import com.belvovio.viewer.internal.components.imaging.engine.internal.pngdecoder.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.components.imaging.engine.internal.pngdecoder.GraphicsState;

import java.awt.image.BufferedImage;

class GrayAlphaRowConverter extends ImageRowRenderer
{
    GrayAlphaRowConverter(GraphicsState decoder, BufferedImage image)
    {
        super(decoder, image);
    }

    @Override
    protected void convertRow(AntiDiagonalPaintContext row, int[] pixels)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            // Pixel i's grey and alpha sit at i times the channel count and the slot after it,
            // e.g. pixel 3 with 2 channels reads values 6 and 7.
            int bytePos = i * source.ihdr.channels;
            int gray = row.values[bytePos];
            int alpha = row.values[bytePos + 1];

            // Values are not masked, so each must already fit in 8 bits; grey 0x80 with alpha 0xFF
            // gives 0xFF808080.
            pixels[i] = (alpha << 24) | (gray << 16) | (gray << 8) | (gray);
        }
    }
}
