/*
 * Registers a PngOptions2 prototype for the "png" extension when constructed, and gives out a new
 * PngHandler for each getWriter call. canWrite needs a non-null image and PngOptions2 options.
 * Each new provider calls register again.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;

/**
 * Registers the PNG options and supplies the PNG exporter.
 */
public class PngFormat implements StreamWriterProvider {

    @Override
    public long getSize() { return 16; }

    public PngFormat() {
        ImageOptionsRegistry.register("png", new PngOptions2());
    }

    @Override
    public boolean canWrite(RasterImage2 image, ImageOptionsBase options) {
        // A null options argument fails instanceof, so it is refused whatever the image is.
        return (options instanceof PngOptions2) && image != null;
    }

    @Override
    public StreamWriter2 getWriter() { return new PngHandler(); }
}
