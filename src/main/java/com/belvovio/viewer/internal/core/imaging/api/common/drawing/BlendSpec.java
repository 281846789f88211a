package com.belvovio.viewer.internal.core.imaging.api.common.drawing;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A PaintContext that limits the delegate's output to the clip rectangle and reuses one output
 * raster between calls.
 */
class BlendSpec implements PaintContext {
    private Rectangle2 clip;
    private PaintContext delegate;
    
    private WritableRaster cachedRaster;
    
    private WritableRaster spareRaster;

    BlendSpec(Rectangle2 clip, PaintContext delegate) {
        this.clip = clip;
        this.delegate = delegate;
    }

    
    /**
     * Drops both rasters, so the next getRaster call allocates fresh ones.
     */
    public void dispose() {
        delegate.dispose();
        cachedRaster = null;
        spareRaster = null;
    }

    
    public ColorModel getColorModel() {
        return delegate.getColorModel();
    }

    
    /**
     * The returned raster may be larger than the requested area, because it is reallocated only
     * when it grows.
     */
    public Raster getRaster(int renderedAreaX, int renderedAreaY, int renderedAreaWidth, int renderedAreaHeight) {
        // Cache Raster instance, to not instantiate it every time when rendering
        if ((cachedRaster == null) || cachedRaster.getWidth() < renderedAreaWidth || cachedRaster.getHeight() < renderedAreaHeight) {
            cachedRaster = getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
            // The spare raster is never drawn into, so it stays blank and is used to clear the
            // cached raster before reuse.
            spareRaster = getColorModel().createCompatibleWritableRaster(renderedAreaWidth, renderedAreaHeight);
        } else {
            // Copy all contents from spare to saved raster
            cachedRaster.setRect(spareRaster);
        }
        // Clip rendered area with the current clip bounds
        Rectangle2 renderedAreaClip = Rectangle2.intersect(new Rectangle2(renderedAreaX, renderedAreaY, renderedAreaWidth, renderedAreaHeight), clip);
        // If there is an intersection between rendered area and clip rectangle
        int width = renderedAreaClip.getWidth();
        int height = renderedAreaClip.getHeight();
        if (width > 0 && height > 0) {
            int x = renderedAreaClip.getX();
            int y = renderedAreaClip.getY();
            // Render content from delegate to clipped raster
            Raster src = delegate.getRaster(x, y, width, height);
            Object data = src.getDataElements(0, 0, width, height, null);
            // Set clipped rect to target
            cachedRaster.setDataElements(x - renderedAreaX, y - renderedAreaY, width, height, data);
        }
        return cachedRaster;
    }
}
