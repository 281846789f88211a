/*
 * Adapts a RasterImage3 to the PixelProcessor callback, so each block of ARGB32 pixels handed to
 * process is stored into that image at the block's bounds.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psdexport;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

class PixelSaver implements PixelProcessor {

    public PixelSaver(RasterImage3 image) {
        this.image = image;
    }

    private final RasterImage3 image;

    @Override
    public final void process(Rectangle2 bounds, int[] argb32PixelData, Point targetRectangleFromDesignedRectangle,
                               Point designedRectangleFromTargetRectangle) {
        // Both Point offsets are ignored, so pixels land exactly at bounds as given.
        this.image.saveArgb32Pixels(bounds, argb32PixelData);
    }
}
