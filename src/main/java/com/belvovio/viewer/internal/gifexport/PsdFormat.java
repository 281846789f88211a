/*
 * Registers a PsdOptions prototype for the "psd" extension when constructed, and gives out a new
 * PsdHandler for each getWriter call. canWrite needs a non-null image and PsdOptions options. Each
 * construction repeats the registration.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PsdOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;

/**
 * Registers the PSD options and supplies the PSD exporter.
 */
public class PsdFormat implements StreamWriterProvider {

    @Override
    public long getSize() { return 64; }

    public PsdFormat() {
        ImageOptionsRegistry.register("psd", new PsdOptions());
    }

    @Override
    public boolean canWrite(RasterImage2 image, ImageOptionsBase options) {
        // instanceof is false for null options, so null options are refused whatever the image is.
        return (options instanceof PsdOptions) && image != null;
    }

    @Override
    public StreamWriter2 getWriter() { return new PsdHandler(); }
}
