/*
 * Maps each pixel of an incoming chunk to its nearest palette color, rewriting the caller's array
 * in place, and then hands the chunk to the next processor in the chain. When the memory scope is
 * not limited, results are remembered per source color, so repeated colors skip the nearest-color
 * search.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dithering;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageMemoryLimit;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;

public class CachingDitherer extends Ditherer
{

    /**
     * ARGB values of the default palette chosen by bit depth, at the same positions that the
     * nearest-color lookups return.
     */
    private final int[] paletteArgb;
    /**
     * Keyed by raw source color, with the final ARGB after transparency replacement as the value,
     * so a hit can be written straight back. It lives as long as the ditherer.
     */
    private IntDictionary colorCache = new IntDictionary();


    public CachingDitherer(int width, int height, Rectangle2 bounds, int bits, PixelProcessor next, boolean useTransparency, int initialTransparentColor, int replacementColor)
    {

        super(width, height, bits, bounds
                , next, useTransparency, initialTransparentColor, replacementColor, null);

        paletteArgb = palette.getArgb32Entries();
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 globalPixelsOrigin, Point2 globalImageSize)
    {

        int length = pixelsRectangle.getWidth() * pixelsRectangle.getHeight();

        // A positive limit caps the chunk size, and zero or less turns the check off. With a limit
        // of 1000, a 40x30 chunk of 1200 pixels throws.
        if (ImageMemoryLimit.getMaxPixelCount() > 0 && length > ImageMemoryLimit.getMaxPixelCount())
        {
            throw new OutOfMemoryError();
        }

        // The color cache is only used when memory is not limited
        boolean flag = !getQuality().isLimited();

        for (int i = 0; i < length; i++)
        {
            int color = pixels[i];

            // Pixels equal to the transparent color are left untouched rather than mapped.
            if (useTransparency && color == transparentColor)
            {
                continue;
            }

            if (flag)
            {
                if (colorCache.containsKey(color))
                {
                    pixels[i] = colorCache.getValue(color);
                }
                else
                {
                    int index = paletteIndexer.getNearestColorIndex(color);
                    int argb = replaceTransparent(paletteArgb[index]);
                    pixels[i] = argb;
                    colorCache.put(color, argb);
                }
            }
            else
            {
                pixels[i] = replaceTransparent(paletteArgb[palette.getNearestColorIndex(color)]);
            }
        }

        next.process(pixelsRectangle, pixels, globalPixelsOrigin, globalImageSize);
    }
}
