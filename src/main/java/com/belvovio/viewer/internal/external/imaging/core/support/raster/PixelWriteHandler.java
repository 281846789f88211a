/*
 * Adapts a Renderer to ColorTransform by passing a copy of each processed area, together with its
 * pixels, to writePixels; origin and totalArea are ignored.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;

public class PixelWriteHandler implements ColorTransform {
    private final Renderer writer;

    public PixelWriteHandler(Renderer target) {
        writer = target;
    }

    @Override
    public void process(ColorModelSource area, int[] pixels, Point2 origin, Point2 totalArea) {
        writer.writePixels(area.copy(), pixels);
    }
}
