/*
 * Wraps another paint context and, in each raster it returns, copies from that context only the
 * pixels whose integer coordinates lie inside the path, leaving the rest blank. The raster and its
 * blank twin are kept across calls and reused while they are large enough.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class MaskedPaintContext implements PaintContext {
    private final PaintContext context;
    private final GraphicsPath clipShape;

    private Object cachedPixel;
    private WritableRaster tileRaster;
    private WritableRaster tileBuffer;

    MaskedPaintContext(GraphicsPath clipShape, PaintContext context) {
        this.clipShape = clipShape;
        this.context = context;
    }

    @Override
    public void dispose() {
        this.context.dispose();
        this.cachedPixel = null;
        this.tileRaster = null;
        this.tileBuffer = null;
    }

    @Override
    public ColorModel getColorModel() {
        return context.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        // Reuse only when the cached raster covers the whole request; otherwise both rasters are
        // reallocated at the new size.
        if (tileRaster != null && tileRaster.getWidth() >= w && tileRaster.getHeight() >= h) {
            // clear the reused raster with the blank buffer
            tileRaster.setRect(tileBuffer);
        } else {
            tileRaster = getColorModel().createCompatibleWritableRaster(w, h);
            tileBuffer = getColorModel().createCompatibleWritableRaster(w, h);
        }

        for (int row = y; row < (y + h); row++) {
            for (int col = x; col < (x + w); col++) {
                // Pixels are tested and fetched one at a time as 1x1 rasters, so cost grows with
                // the area.
                if (clipShape.contains(col, row)) {
                    PaintContext context1 = context;
                    Raster raster = context1.getRaster(col, row, 1, 1);
                    // Passing the cached array back in lets the call fill it instead of
                    // allocating.
                    cachedPixel = raster.getDataElements(0, 0, 1, 1, cachedPixel);
                    // Shifts to raster-local coordinates: with x 100, column 105 lands at 5.
                    tileRaster.setDataElements(col - x, row - y, 1, 1, cachedPixel);
                }
            }
        }

        return tileRaster;
    }
}
