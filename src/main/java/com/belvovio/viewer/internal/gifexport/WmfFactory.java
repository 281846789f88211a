/*
 * Provides WMF export. Constructing it registers plain PathOptions for wmf and PathOptions with
 * setFlagged2(true) for wmz. canWrite accepts any PathOptions, and getWriter supplies a
 * WmfHandler.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PathOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;

public class WmfFactory implements StreamWriterProvider {
    @Override
    public long getSize() {
        return 32768;
    }

    ///  Registers the default options for the wmf and wmz extensions.
    public WmfFactory() {
        ImageOptionsRegistry.register("wmf", new PathOptions());

        // A second instance carries the flag, so the instance registered for wmf stays unchanged.
        PathOptions opts = new PathOptions();
        opts.setFlagged2(true);
        ImageOptionsRegistry.register("wmz", opts);
    }

    ///  Checks if image can be written using provided ImageOptionsBase.
    @Override
    public boolean canWrite(RasterImage2 container, ImageOptionsBase options) {
        return options instanceof PathOptions;
    }

    @Override
    public StreamWriter2 getWriter() {
        // A new handler per call, because WmfHandler stores the container of one export in a
        // field.
        return new WmfHandler();
    }
}
