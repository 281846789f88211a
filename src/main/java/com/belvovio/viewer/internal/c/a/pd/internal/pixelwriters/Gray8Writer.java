/*
 * Supplies the gray value for Gray16Writer by averaging red, green and blue, rounding, and using
 * the result as an index into ColorPalette2.PALETTE_256.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

/**
 * @deprecated
 */
@Deprecated
public class Gray8Writer extends Gray16Writer {
    public Gray8Writer(BitmapImage2 sourceImage, BitmapLayout format) {
        super(sourceImage, format);
    }

    @Override
    protected int toGray(int sourcePixel) {
        int a = (sourcePixel >> 24) & 0xFF;
        int r = (sourcePixel >> 16) & 0xFF;
        int g = (sourcePixel >> 8) & 0xFF;
        int b = sourcePixel & 0xFF;
        // For example, r=10, g=20, b=31 gives 61/3 = 20.33, which rounds to index 20; the mean of
        // three 0-255 values always rounds into 0 to 255.
        int gray = Math.round((r + g + b) / 3.0f);
        return ColorPalette2.PALETTE_256[gray];
    }
}
