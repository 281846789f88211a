/*
 * Provides WebP export. Constructing it registers a default RasterFrame for the webp extension,
 * canWrite accepts any options that are a RasterFrame, and getWriter returns a new WebPHandler.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.RasterFrame;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;

public class WebPFactory implements StreamWriterProvider {
    @Override
    public final long getSize() {
        return 2048;
    }

    ///  Registers the default options for the webp extension.
    public WebPFactory() {
        ImageOptionsRegistry.register("webp", new RasterFrame());
    }

    ///  Checks if image can be written using provided ImageOptionsBase.
    @Override
    public final boolean canWrite(RasterImage2 container, ImageOptionsBase options) {
        return TypeHelper.isInstanceOf(options, RasterFrame.class);
    }

    @Override
    public final StreamWriter2 getWriter() {
        // A new handler each time, since WebPHandler holds its writer, options and bounds for one
        // export.
        return new WebPHandler();
    }
}
