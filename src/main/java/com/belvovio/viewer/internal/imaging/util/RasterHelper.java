/*
 * Static helpers for raster code: stride rounding, placeholder Handles over SolidFillPixelSource,
 * integer parsing into an out parameter and an array length check.
 */
package com.belvovio.viewer.internal.imaging.util;

import com.belvovio.viewer.internal.embedded.imaging.core.exceptions.raster.ImageException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.pages.raster.Handle;
import com.belvovio.viewer.internal.pages.raster.PageRasterImage;

public final class RasterHelper {

    /**
     * Rounds w * h up to a multiple of 4, for example 3 by 3 gives 12.
     */
    public static int computeStride(int w, int h) {
        return 4 * ((w * h + 3) / 4);
    }

    public static Handle createImage(PageRasterImage page, int width, int height) {
        return createImageWithStride(page, width, height, ArgbColors.getBlack());
    }

    public static Handle createImageWithStride(PageRasterImage page, int width, int height, int stride) {
        SolidFillPixelSource pixelSource = new SolidFillPixelSource(page, stride);
        return new Handle(width, height, pixelSource);
    }

    /**
     * Any RuntimeException from parsing sets refResult[0] to 0 and returns false.
     */
    public static boolean tryParseInt(String value, int[] refResult) {
        try {
            refResult[0] = IntFormatter.parse(value);
            return true;
        } catch (RuntimeException rte) {
            refResult[0] = 0;
            return false;
        }
    }

    /**
     * Throws ImageException unless length is a whole multiple of stride; a stride of 0 throws
     * ArithmeticException.
     */
    static void checkArrayLength(int length, int stride) {
        if (length % stride != 0) {
            throw new ImageException("Array length modulo to stride width must be 0");
        }
    }

    private RasterHelper() {
    }
}
