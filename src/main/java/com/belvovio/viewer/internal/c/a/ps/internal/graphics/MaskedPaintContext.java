/*
 * Restricts another paint context to a path: getRaster asks the delegate for each contained device
 * pixel one at a time and writes it into a reused result raster, while dispose releases the
 * delegate and drops the cached rasters.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.GraphicsPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class MaskedPaintContext implements PaintContext {
    private final GraphicsPath mask;
    private final PaintContext delegate;
    private Object pixel;
    private WritableRaster result;
    private WritableRaster backup;

    MaskedPaintContext(GraphicsPath mask, PaintContext delegate) {
        this.mask = mask;
        this.delegate = delegate;
    }

    @Override
    public void dispose() {
        this.delegate.dispose();
        pixel = null;
        result = null;
        backup = null;
    }

    @Override
    public ColorModel getColorModel() {
        return this.delegate.getColorModel();
    }

    @Override
    public Raster getRaster(int renderedAreaX, int renderedAreaY, int renderedAreaWidth, int renderedAreaHeight) {
        // Rasters are reallocated only when too small; otherwise copying the never-written backup
        // over result clears pixels left by the previous call.
        if (this.result == null || this.result.getWidth() < renderedAreaWidth || this.result.getHeight() < renderedAreaHeight) {
            this.result = getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
            this.backup = getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
        } else {
            this.result.setRect(this.backup);
        }
        // The mask is tested in device coordinates, then offset into raster space; with the area
        // at (10,20), pixel (12,21) lands at (2,1).
        for (int y = renderedAreaY; y < renderedAreaY + renderedAreaHeight; y++) {
            for (int x = renderedAreaX; x < renderedAreaX + renderedAreaWidth; x++) {
                if (this.mask.contains(x, y)) {
                    // Passing pixel back in lets getDataElements reuse it rather than allocate per
                    // pixel.
                    pixel = this.delegate.getRaster(x, y, 1, 1).getDataElements(0, 0, 1, 1 , pixel);
                    this.result.setDataElements(x - renderedAreaX, y - renderedAreaY, 1, 1, pixel);
                }
            }
        }
        return this.result;
    }
}
