/*
 * Plugs BMP output into the writer lookup. Constructing it registers a RasterOptions instance
 * under the key "bmp", canWrite accepts any non-null image paired with RasterOptions, and
 * getWriter returns a new BmpHandler on each call.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.RasterOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;

public class BmpCodec implements StreamWriterProvider {
     @Override
     public long getPriority() {
        // Fixed priority value 2; the other providers here report 8192 (DICOM) and 4096 (EMF).
        return 2L;
    }

    public  BmpCodec() {
        ImageOptionsRegistry.register("bmp", new RasterOptions());
    }
     
     @Override
     public boolean canWrite(RasterImage2 image, ImageOptionsBase options) {
        // Both checks must pass, so a null image is rejected even with matching options;
        // instanceof already yields false for null options.
        return options instanceof RasterOptions && image != null;
    }

    @Override
    public StreamWriter2 getWriter() {
        return new BmpHandler();
    }
}
