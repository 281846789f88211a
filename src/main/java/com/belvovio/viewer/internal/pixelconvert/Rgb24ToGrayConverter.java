package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.graphics.ColorConverter2;

/**
 * Maps ARGB pixels through {@link ColorConverter2#encodeRgb555(int)}.
 */
public class Rgb24ToGrayConverter extends MappedPixelWriter {

    /**
     * Initializes a new instance of the {@link Rgb24ToGrayConverter} class.
     *
     * @param image The {@link RasterImage2}.
     * @param lock  The {@link BitmapLock}.
     */
    public Rgb24ToGrayConverter(RasterImage2 image, BitmapLock lock) {
        super(image, lock);
    }

    /**
     * Maps the color index.
     *
     * @param argb The ARGB value.
     * @return Returns the mapped color.
     */
    @Override
    protected int mapColor(int argb) {
        // Each pixel is encoded as packed RGB555 through ColorConverter2; no gray value is
        // computed in this class.
        return ColorConverter2.encodeRgb555(argb);
    }
}
