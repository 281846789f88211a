/*
 * Flusher whose flush asks the stored image to draw the requested area into the byte pixel sink,
 * using the raw data settings fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class ImageFlusher implements Flusher {
    private final ManagedImage image;
    private final BytePixelSink sink;
    private final RawDataSettings2 settings;

    public ImageFlusher(ManagedImage image, BytePixelSink sink,
        RawDataSettings2 settings) {
        this.image = image;
        this.sink = sink;
        this.settings = settings;
    }

    @Override
    public void flush(Rectangle2 area) {
        image.drawTo(area, settings, sink);
    }
}
