package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.graphics.ColorConverter2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

/**
 * Converts packed 16 bit source values through {@link ColorConverter2#decodeRgb565(int)}.
 */
public class Rgb16Converter2 extends AbstractShortReader {

    /**
     * Initializes a new instance of the {@link Rgb16Converter2} class.
     *
     * @param image      The {@link RasterImage2}.
     * @param bitmapLock The {@link BitmapLock}.
     * @param source     The pixel buffer.
     */
    public Rgb16Converter2(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer source) {
        // Adds no state; the only thing that differs from its siblings is the decoding used in
        // lookupIndex.
        super(image, bitmapLock, source);
    }

    /**
     * Converts a source value to a color.
     *
     * @param index The source value.
     * @return Returns the converted color.
     */
    @Override
    protected int lookupIndex(int index) {
        // The source value is decoded as packed RGB565 rather than used as a palette index,
        // whatever the parameter is called.
        return ColorConverter2.decodeRgb565(index);
    }
}
