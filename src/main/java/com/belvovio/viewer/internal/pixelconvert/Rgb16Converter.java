/*
 * Packs each ARGB color into a 16-bit 565 value through ColorConverter2.encodeRgb565, and leaves
 * the writing to its base, ValueWriter.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.c.a.a.c.graphics.ColorConverter2;
import com.belvovio.viewer.internal.drawing.RasterImage2;

public class Rgb16Converter extends ValueWriter {
    public Rgb16Converter(RasterImage2 image, BitmapLock locker) {
        super(image, locker);
    }

    @Override
    protected int mapColor(int argb) {
        return ColorConverter2.encodeRgb565(argb);
    }
}
