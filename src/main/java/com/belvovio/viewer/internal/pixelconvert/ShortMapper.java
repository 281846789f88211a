/*
 * Reads 16-bit pixels through AbstractShortReader. It overrides lookupIndex to decode a value as
 * ARGB1555 through ColorConverter2, instead of returning the value unchanged.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.c.a.a.c.graphics.ColorConverter2;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

public class ShortMapper extends AbstractShortReader {
    public ShortMapper(RasterImage2 image, BitmapLock locker, PixelBuffer format) {
        super(image, locker, format);
    }

    @Override
    protected int lookupIndex(int v) {
        int argb = ColorConverter2.decodeArgb1555(v);
        return argb;
    }
}
