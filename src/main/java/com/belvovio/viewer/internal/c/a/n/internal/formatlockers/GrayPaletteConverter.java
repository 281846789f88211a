/*
 * Maps each pixel to a gray palette entry, which ShortIndexWriter writes as a 16-bit little-endian
 * value.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;

public class GrayPaletteConverter extends ShortIndexWriter
{
    public GrayPaletteConverter(Bitmap2 source, LockParameters parameters)
    {
        super(source, parameters);
    }

    @Override
    protected int convertPixel(int pixel)
    {
        int red = pixel >> 16 & 255;
        int green = pixel >> 8 & 255;
        int blue = pixel & 255;
        // The rounded mean of red, green and blue ignores alpha and always stays in 0..255, so it
        // is a valid palette index; for example 10, 20 and 31 average 20.33 and pick entry 20.
        int gray = Math.round((red + green + blue) / 3.0F);
        return com.belvovio.viewer.internal.metafile2.Palette.PALETTE_256[gray];
    }
}
