/*
 * Flusher that hands each requested area, together with the sink fixed at construction, to the
 * image's setPixelSink.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class Painter implements Flusher {
    private final ManagedImage image;
    private final PixelSink sink;

    public Painter(ManagedImage image, PixelSink sink) {
        this.image = image;
        this.sink = sink;
    }

    @Override
    public void flush(Rectangle2 area) {
        image.setPixelSink(area, sink);
    }
}
