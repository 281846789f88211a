/*
 * Wraps another PaintContext so that only pixels inside a fixed clip rectangle get painted.
 * getRaster asks the delegate for just the clipped part of each requested tile and copies it into
 * a cached raster, leaving the rest blank. The cached raster and a blank twin of the same size
 * persist between calls until dispose drops them.
 */
package com.belvovio.viewer.internal.drawing10;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class ClipPaintContext implements PaintContext {
    private IntRectangle clip;
    private PaintContext delegate;
    private WritableRaster raster;
    private WritableRaster tempRaster;

    ClipPaintContext(IntRectangle clip, PaintContext delegate) {
        this.clip = clip;
        this.delegate = delegate;
    }

    @Override
    public void dispose() {
        this.delegate.dispose();
        this.raster = null;
        this.tempRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return this.delegate.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        // A cached raster at least w by h is reused, so the result can be larger than requested;
        // tempRaster is never written, so copying it over raster blanks pixels left from the
        // previous tile.
        if (this.raster == null ||
                this.raster.getWidth() < w ||
                this.raster.getHeight() < h) {
            this.raster = getColorModel().createCompatibleWritableRaster(w, h);
            this.tempRaster = getColorModel().createCompatibleWritableRaster(w, h);
        } else {
            raster.setRect(this.tempRaster);
        }

        final IntRectangle dstBounds = IntRectangle.intersect(new IntRectangle(x, y, w, h), this.clip);
        final int adjustedWidth = dstBounds.getWidth();
        final int adjustedHeight = dstBounds.getHeight();

        // Nothing to copy when the area is clipped away completely
        if (adjustedWidth > 0 && adjustedHeight > 0) {
            final int adjustedX = dstBounds.getX();
            final int adjustedY = dstBounds.getY();

            final Raster tempRaster = this.delegate.getRaster(adjustedX, adjustedY, adjustedWidth, adjustedHeight);

            Object values = tempRaster.getDataElements(0, 0, adjustedWidth, adjustedHeight, null);

            // The delegate's tile is read from its own origin and placed relative to the request:
            // for a request at (10,20) and a clipped area starting at (12,20), the pixels land at
            // offset (2,0).
            this.raster.setDataElements(
                    adjustedX - x, adjustedY - y, adjustedWidth, adjustedHeight, values);
        }
        return this.raster;
    }
}
