/*
 * Wraps another PaintContext so that its pixels appear only where the clip path contains them, and
 * all other pixels keep the blank value of a freshly created compatible raster. getRaster samples
 * the wrapped context one pixel at a time and writes into a cached tile that later calls reuse, so
 * a caller must be done with one returned raster before asking for the next. dispose forwards to
 * the wrapped context and drops the cached rasters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A PaintContext that wraps another context and only copies the pixels that lie inside the clip
 * shape into the returned raster.
 */
class ClippedPaintContext implements PaintContext {

    private final GraphicsPath clipShape;
    private final PaintContext paintContext;
    /**
     * Transfer object reused for every single-pixel copy, so getDataElements fills it instead of
     * allocating a new one for each pixel.
     */
    private Object pixelData;
    private WritableRaster tileRaster;
    /**
     * Created blank next to tileRaster and only ever read, so copying it over tileRaster clears
     * the pixels a previous call left behind.
     */
    private WritableRaster tileRasterBuffer;

    ClippedPaintContext(GraphicsPath clipShape, PaintContext context) {
        this.clipShape = clipShape;
        this.paintContext = context;
    }

    @Override
    public void dispose() {
        paintContext.dispose();
        pixelData = null;
        tileRaster = null;
        tileRasterBuffer = null;
    }

    @Override
    public ColorModel getColorModel() {
        return paintContext.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int width, int height) {
        // The cached tile is reused whenever it is at least as large as the request, so the
        // returned raster can be larger than width by height; only its top-left width by height
        // region belongs to this call.
        if (tileRaster != null && tileRaster.getWidth() >= width
            && tileRaster.getHeight() >= height) {
            // Reset previous content:
            tileRaster.setRect(tileRasterBuffer);
        } else {
            tileRaster = getColorModel().createCompatibleWritableRaster(width, height);
            tileRasterBuffer = getColorModel().createCompatibleWritableRaster(width, height);
        }

        for (int i = y; i < y + height; i++) {
            for (int j = x; j < x + width; j++) {
                if (clipShape.contains(j, i)) {
                    pixelData = paintContext.getRaster(j, i, 1, 1).getDataElements(0, 0, 1, 1,
                        pixelData);
                    // Device coordinates are shifted by the tile origin, so pixel (x, y) lands at
                    // (0, 0) of the tile.
                    tileRaster.setDataElements(j - x, i - y, 1, 1, pixelData);
                }
            }
        }
        return tileRaster;
    }
}
