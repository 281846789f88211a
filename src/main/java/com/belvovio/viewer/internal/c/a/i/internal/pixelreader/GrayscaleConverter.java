/*
 * Supplies toGray16 for ShortPixelConverter by averaging red, green and blue and looking the
 * rounded mean up in ColorPalette2.PALETTE_256.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

@Deprecated
public class GrayscaleConverter extends ShortPixelConverter {

    public GrayscaleConverter(Bitmap2 source, PixelFormat2 options) {
        super(source, options);
    }

    @Override
    protected int toGray16(int rgb) {
        int a =  rgb >> 24 & 0xff; // The alpha channel, not used in transformation. 
        int r = rgb >> 16 & 0xff;
        int g = rgb >> 8 & 0xff;
        int b = rgb & 0xff;
        // The mean of three 0-255 values stays within 0-255. For example, 10, 20, 31 gives 20.33,
        // which rounds to index 20.
        int val = Math.round((r+g+b) / 3.0f);
        int value16 = ColorPalette2.PALETTE_256[val];
        return value16;
    }

}
