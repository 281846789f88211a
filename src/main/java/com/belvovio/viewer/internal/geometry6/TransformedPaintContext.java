/*
 * Wraps another PaintContext so that only pixels inside a fixed rectangle come from it. Each
 * getRaster call intersects the requested page with the region, fetches just that part from the
 * source and copies it into a reused buffer at the matching offset. Pixels outside the region take
 * the contents of a second buffer that is created alongside the first and never written, which
 * clears the reused buffer between calls.
 */
package com.belvovio.viewer.internal.geometry6;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A PaintContext that clamps source region.
 */
class TransformedPaintContext implements PaintContext {

    private final IntRectangle region;
    private final PaintContext sourceContext;
    private WritableRaster colorBuffer;
    private WritableRaster tempBuffer;

    TransformedPaintContext(IntRectangle boundsRect, PaintContext sourceContext) {
        this.region = boundsRect;
        this.sourceContext = sourceContext;
    }

    @Override
    public void dispose() {
        // Releases the source context and drops both buffers.
        sourceContext.dispose();
        colorBuffer = null;
        tempBuffer = null;
    }

    @Override
    public ColorModel getColorModel() {
        return sourceContext.getColorModel();
    }

    @Override
    public Raster getRaster(int xPage, int yPage, int wPage, int hPage) {
        // Buffers grow only when too small, so the returned raster can be larger than the page,
        // with the page's pixels starting at its origin.
        if (colorBuffer == null || colorBuffer.getWidth() < wPage || colorBuffer.getHeight() < hPage) {
            colorBuffer = getColorModel().createCompatibleWritableRaster(wPage, hPage);
            tempBuffer = getColorModel().createCompatibleWritableRaster(wPage, hPage);
        } else {
            colorBuffer.setRect(tempBuffer);
        }

        // Example: page (0, 0, 64, 64) and region (50, 10, 100, 5) give sub (50, 10, 14, 5), which
        // is fetched from the source and placed at offset (50, 10).
        IntRectangle sub = IntRectangle.intersect(new IntRectangle(xPage, yPage, wPage, hPage), region);
        int subW = sub.getWidth();
        int subH = sub.getHeight();
        if (subW > 0 && subH > 0) {
            int subX = sub.getX();
            int subY = sub.getY();
            Raster subRaster = sourceContext.getRaster(subX, subY, subW, subH);
            Object data = subRaster.getDataElements(0, 0, subW, subH, null);
            colorBuffer.setDataElements(subX - xPage, subY - yPage, subW, subH, data);
        }

        return colorBuffer;
    }
}
