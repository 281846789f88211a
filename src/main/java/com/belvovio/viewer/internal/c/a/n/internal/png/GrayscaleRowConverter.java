/*
 * Maps greyscale rows, one sample per pixel, to ARGB through a grey lookup table chosen by bit
 * depth, and makes the sample that matches the transparency index transparent. The constructor
 * reads the table and the transparency settings from the decoder once, and convertRow applies them
 * to every pixel of each row.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png;

import com.belvovio.viewer.internal.components.imaging.engine.internal.pngdecoder.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.components.imaging.engine.internal.pngdecoder.GraphicsState;
import com.belvovio.viewer.internal.imaging.colormodel.ImageTypeSpecifiers;

import java.awt.image.BufferedImage;

class GrayscaleRowConverter extends ImageRowRenderer
{
    private byte[] grayLevels;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;
    private boolean sixteenBit = false;

    GrayscaleRowConverter(GraphicsState decoder, BufferedImage image)
    {
        super(decoder, image);
        grayLevels = ImageTypeSpecifiers.grayscalePalette(decoder.ihdr.bitDepth);
        hasTransparency = decoder.getInfo().getTransparency() != null;
        if (hasTransparency)
        {
            transparentIndex = decoder.getInfo().getTransparency().getTransparentIndex();
        }
        sixteenBit = decoder.getInfo().getHeader().getBitDepth() == 16;
    }

    @Override
    protected void convertRow(AntiDiagonalPaintContext row, int[] pixels)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            int value = row.values[i];
            // The mask is needed because table entries are signed bytes: an entry of 0x80 would
            // otherwise become -128, and its sign bits would fill the alpha byte.
            int gray = grayLevels[value] & 0xFF;
            // Only a sample exactly equal to the transparent index gets alpha 0; in 16-bit images
            // its grey stays in the RGB bytes, otherwise the whole pixel is zero.
            if (hasTransparency && (value == transparentIndex))
            {
                if (sixteenBit)
                {
                    pixels[i] = (gray << 16) | (gray << 8) | gray;
                }
                else
                {
                    pixels[i] = 0x000000;
                }
            }
            else
            {
                pixels[i] = 0xFF000000 | (gray << 16) | (gray << 8) | (gray);
            }
        }
    }
}
