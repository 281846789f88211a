/*
 * Supplies pixels of a vector shape layer on request. Each call renders the layer's path, stroke
 * and fill into a fresh cached image the size of the layer, using the container size and the
 * layer's bounds. Only the requested rectangle is then passed to the loader.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.layer.VectorShapeLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;

public class ShapeRenderer extends PixelDataSource {
    public static final int MAX_VALUE = 65535;
    private final VectorShapeLayer source;

    public ShapeRenderer(VectorShapeLayer source) {
        super(source, source.getPalette(), source.getHeader());
        this.source = source;
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor partialPixelLoader) {
        CachedImage cachedImage = new CachedImage(null, source.getWidth(), source.getHeight());
        try {
            ShapeFillProcessor fillProcessor
                    = new ShapeFillProcessor(
                    cachedImage,
                    source.getContainer().getSize(),
                    source.getPath(),
                    source.getStroke(),
                    source.getFill(),
                    source.getBoundsRect());
            // Renders the image's whole bounds even when rectangle covers only part of the layer.
            PixelRegionProcessor.processRegion(cachedImage.getBounds(), fillProcessor);
            cachedImage.loadPartialArgb32Pixels(rectangle, partialPixelLoader);
        } finally {
            // Runs in finally, so the image is released even when rendering or loading throws.
            if (cachedImage != null) {
                cachedImage.dispose();
            }
        }
    }
}
