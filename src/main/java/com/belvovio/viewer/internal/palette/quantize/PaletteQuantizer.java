/*
 * Quantizes a pixel array to a palette of 2 to the power bitCount colours with the histogram
 * quantizer, then rewrites the pixels in place to that palette.
 */
package com.belvovio.viewer.internal.palette.quantize;

import com.belvovio.viewer.internal.thirdparty.ported.library.imaging.drawing.Rectangle;
import com.belvovio.viewer.internal.thirdparty.ported.library.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.thirdparty.ported.library.imaging.sources.ColorPalette;

/// <summary>
/// Contains simple methods for palette quantization.
/// </summary>
public class PaletteQuantizer
{
    public static ColorPalette quantize(int[] pixels, Rectangle rect, int bitCount)
    {
        // PowerOfTwoTables covers exponents 1 to 8, so bitCount 4 asks for 16 colours.
        int max = PowerOfTwoTables.powerOfTwo(bitCount);
        ColorPalette palette = quantizeWithMode(pixels, rect.copy(), max, 1, 0);
        return palette;
    }

    static ColorPalette quantizeWithMode(int[] pixels, Rectangle rect, int maxColors, int optimalMode, int optimalPaletteMode)
    {
        ColorPalette imagePalette = null;
        AbstractQuantizer quantizer = AbstractQuantizer.create(optimalMode);
        try
        {
            imagePalette = quantizer.quantize(pixels, maxColors);
            if (imagePalette != null)
            {
                int[] palette = imagePalette.getPalette();
                // Pixels are remapped only when the palette length is a power of two from 2 to
                // 256; the returned palette is then rebuilt from the palette's int array.
                if (AbstractQuantizer.isValidPalette(imagePalette))
                {
                    quantizer.remapColors(pixels, imagePalette, optimalPaletteMode);
                    imagePalette = new com.belvovio.viewer.internal.imaging.raster3.ColorPalette2(palette);
                }
            }
        }
        catch (OutOfMemoryError error)
        {
            // The OutOfMemoryError is kept as the cause of the ImagingException.
            throw new ImagingException("Not enough memory for color palette adjustment. ", error);
        }
        return imagePalette;
    }
}
