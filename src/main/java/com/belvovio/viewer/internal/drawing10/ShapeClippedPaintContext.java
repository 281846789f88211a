/*
 * Clips another PaintContext to a GraphicsPath. getRaster fills a reused raster pixel by pixel,
 * copying the delegate's pixel wherever the shape contains that device coordinate.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * PaintContext that can render a Shape.
 */
class ShapeClippedPaintContext implements PaintContext {

    private PaintContext delegate;
    private GraphicsPath clipShape;
    private Object pixelBuffer;
    private WritableRaster raster;

    /**
     * A second raster of the same size that is never written to, used to reset the working raster
     * to its zeroed state between calls.
     */
    private WritableRaster rasterCache;

    ShapeClippedPaintContext(GraphicsPath shape, PaintContext context) {
        this.clipShape = shape;
        this.delegate = context;
    }

    public void dispose() {
        delegate.dispose();

        pixelBuffer = null;
        raster = null;
        rasterCache = null;
    }

    public ColorModel getColorModel() {
        return delegate.getColorModel();
    }

    public Raster getRaster(int x, int y, int w, int h) {
        // The raster is rebuilt only when it is too small, so the returned raster may be larger
        // than w by h.
        if (raster == null || raster.getWidth() < w || raster.getHeight() < h) {
            raster = getColorModel().createCompatibleWritableRaster(w, h);

            rasterCache = getColorModel().createCompatibleWritableRaster(w, h);
        } else {
            // using cache to clear dest
            raster.setRect(rasterCache);
        }

        for (int y2 = y; y2 < y + h; y2++) {
            for (int x2 = x; x2 < x + w; x2++) {

                if (clipShape.contains(x2, y2)) {
                    // The delegate is asked for one pixel at the same device coordinate that the
                    // shape test used, and the result is written at an offset relative to x and y.
                    Raster dr = delegate.getRaster(x2, y2, 1, 1);
                    pixelBuffer = dr.getDataElements(0, 0, 1, 1, pixelBuffer);
                    raster.setDataElements(x2 - x, y2 - y, 1, 1, pixelBuffer);

                } // all other pixels are transparent
            }
        }

        return raster;
    }
}
