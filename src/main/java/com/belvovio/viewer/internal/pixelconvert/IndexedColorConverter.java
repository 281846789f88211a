package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.graphics.ColorConverter2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

/**
 * The IndexedColorConverter class.
 */
public class IndexedColorConverter extends AbstractShortReader {

    /**
     * Initializes a new instance of the {@link IndexedColorConverter} class.
     *
     * @param image      The {@link RasterImage2}.
     * @param bitmapLock The {@link BitmapLock}.
     * @param source     The {@link PixelBuffer}.
     */
    public IndexedColorConverter(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer source) {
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
        // Each 16-bit source value goes straight through ColorConverter2.decodeRgb555; this class
        // keeps no palette of its own.
        return ColorConverter2.decodeRgb555(index);
    }
}
