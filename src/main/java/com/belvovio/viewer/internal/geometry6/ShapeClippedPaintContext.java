package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * This class wraps a PaintContext and renders it clipped to a Shape;
 * this is used when rendering TexturePaints to draw images with a shear.
 */
class ShapeClippedPaintContext implements PaintContext {
    private final VectorPath shape;
    private final PaintContext delegate;
    private Object pixelData;
    private WritableRaster maskRaster;
    private WritableRaster resultRaster;

    /**
     * The shape is in device space. Pixels outside it keep whatever the mask raster holds.
     */
    ShapeClippedPaintContext(final VectorPath shape, final PaintContext delegate) {
        this.shape = shape;
        this.delegate = delegate;
    }

    /**
     * Release the resources allocated for the paint operation.
     */
    @Override
    public void dispose() {
        delegate.dispose();
        pixelData = null;
        maskRaster = null;
        resultRaster = null;
    }

    /**
     * Return the ColorModel of the output.
     */
    @Override
    public ColorModel getColorModel() {
        return delegate.getColorModel();
    }

    /**
     * Generate a Raster containing the colors generated for the
     * graphics operation.
     *
     * @param x X of the area in device space for which colors are
     *          generated.
     * @param y Y of the area in device space for which colors are
     *          generated.
     * @param w Width of the area in device space.
     * @param h Height of the area in device space.
     */
    @Override
    public Raster getRaster(final int x, final int y, final int w, final int h) {
        // Rasters are reused while large enough, so the returned raster may exceed w by h. Pixels
        // are placed from its top-left corner.
        if (maskRaster == null || maskRaster.getWidth() < w || maskRaster.getHeight() < h) {
            maskRaster = getColorModel().createCompatibleWritableRaster(w, h);
            resultRaster = getColorModel().createCompatibleWritableRaster(w, h);
        }
        else {
            // resultRaster is never written, so copying it clears the previous call's pixels out
            // of the reused mask.
            maskRaster.setRect(resultRaster);
        }

        // Now just iterate pixel by pixel to produce the mask
        for (int i = y; i < y + h; i++) {
            for (int j = x; j < x + w; j++) {
                // Each covered pixel costs a 1x1 delegate raster, so the work grows with the area.
                if (shape.contains(j, i)) {
                    // Get the pixel from the rendered image
                    pixelData = delegate.getRaster(j, i, 1, 1).getDataElements(0, 0, 1, 1, pixelData);
                    maskRaster.setDataElements(j - x, i - y, 1, 1, pixelData);
                }
            }
        }

        return maskRaster;
    }
}
