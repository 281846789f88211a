/*
 * Declares a ConditionalOperand whose colour mapping is not available, because every call to
 * mapColor throws.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;

public class GrayscaleToRgbConverter extends ConditionalOperand {
    public GrayscaleToRgbConverter(PixelBitmap source, LockRegion region, RasterImage2 destination) {
        super(source, region, destination);
    }

    @Override
    protected int mapColor(int srgb) {
        // Any caller that reaches mapColor through this converter gets
        // UnsupportedOperationException, so no output pixel can be produced.
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
