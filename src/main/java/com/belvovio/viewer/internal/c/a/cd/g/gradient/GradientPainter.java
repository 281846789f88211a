/*
 * Fills regions with gradient pixels. One GradientRenderer is built up front, sized from the
 * bounds' width and height, and each flush samples it per pixel and passes the buffer to the
 * RegionWriter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionWriter;

/**
 * Paints gradient fill.
 */
public class GradientPainter implements Flusher {

    private final RegionWriter writer;
    private GradientRenderer gradientMapper;

    /**
     * Creates instance of gradient painter for given rectangle.
     */
    public GradientPainter(
            RegionWriter writer,
            Rectangle2 bounds,
            GradientSettings gradient) {

        this.writer = writer;
        this.gradientMapper = new GradientRenderer(gradient, bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public final void flush(Rectangle2 region) {
        // Sample coordinates start at 0 inside each region, so the region's position does not
        // shift the gradient; pixels are stored row-major at y * width + x.
        int[] pixels = new int[region.getHeight() * region.getWidth()];
        for (int y = 0; y < region.getHeight(); y++) {
            for (int x = 0; x < region.getWidth(); x++) {
                pixels[((y * region.getWidth()) + x)] = this.gradientMapper.sampleColor(x, y);
            }
        }
        this.writer.writeRegion(region.copy(), pixels);
    }
}
