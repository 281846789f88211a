package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.graphics.ColorConverter2;

/**
 * Maps ARGB pixels through {@link ColorConverter2#encodeArgb1555(int)}.
 */
public class Gray8Converter extends MappedPixelWriter {

    /**
     * Initializes a new instance of the {@link Gray8Converter} class.
     *
     * @param image The {@link RasterImage2}.
     * @param lock  The {@link BitmapLock}.
     */
    public Gray8Converter(RasterImage2 image, BitmapLock lock) {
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
        // Each ARGB pixel is packed through ColorConverter2.encodeArgb1555; no gray level is
        // computed in this class.
        return ColorConverter2.encodeArgb1555(argb);
    }
}
