/*
 * Registers StringListOptions under the JPEG 2000 extension list when constructed, and hands out a
 * new Jpeg2000Handler on each getWriter call. Each new provider calls register again, because the
 * registration sits in the constructor rather than in a static block. canWrite decides whether
 * this provider fits a given image and options pair.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.StringListOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;

/**
 * Registers the JPEG 2000 options and supplies the JPEG 2000 exporter.
 */
public class Jpeg2000Format implements StreamWriterProvider {

    @Override
    public long getSize() { return 512; }

    public Jpeg2000Format() {
        // One options object is registered for all four extension names, given as a single
        // comma-separated string.
        ImageOptionsRegistry.register("jp2,j2k,jp2000,jpeg2000", new StringListOptions());
    }

    @Override
    public boolean canWrite(RasterImage2 image, ImageOptionsBase options) {
        // Needs a non-null image and StringListOptions; instanceof is false for null options, so a
        // null options argument is refused as well.
        return image != null && options instanceof StringListOptions;
    }

    @Override
    public StreamWriter2 getWriter() { return new Jpeg2000Handler(); }
}
