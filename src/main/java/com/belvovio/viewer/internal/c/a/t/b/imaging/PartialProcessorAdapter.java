/*
 * Writes each processed pass into the target raster image over the given area, and does not use
 * the offset and extent arguments.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

public class PartialProcessorAdapter implements com.belvovio.viewer.internal.c.a.t.b.sinks.PassHandler {
    private final RasterImageBase target;

    public PartialProcessorAdapter(RasterImageBase baseImage) {
        this.target = baseImage;
    }

    @Override
    public void process(Rectangle2 area, int[] pixels, Point2 offset, Point2 extent) {
        this.target.writePixels(area.copy(), pixels);
    }
}
