package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

/**
 * The GrayToRgbConverter class.
 */
public class GrayToRgbConverter extends AbstractShortReader {

    /**
     * Initializes a new instance of the {@link GrayToRgbConverter} class.
     *
     * @param image      The {@link RasterImage2}.
     * @param bitmapLock The {@link BitmapLock}.
     * @param source     The {@link PixelBuffer}.
     */
    public GrayToRgbConverter(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer source) {
        // Adds no state of its own; the only behavior it changes is that index lookup throws.
        super(image, bitmapLock, source);
    }

    /**
     * Not supported for grayscale sources.
     *
     * @param index The color index.
     * @return Never returns.
     * @throws UnsupportedOperationException Always.
     */
    @Override
    protected int lookupIndex(int index) {
        // Grayscale sources have no per-index color lookup here, so any path that asks for one
        // fails with an exception instead of producing a color.
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
