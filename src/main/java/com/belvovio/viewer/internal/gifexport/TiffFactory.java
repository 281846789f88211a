/*
 * Ties TIFF options to TiffHandler. Constructing it registers a default TiffOptions2 for the tif
 * and tiff extensions, canWrite accepts any TiffOptions2 instance, and getWriter supplies the
 * handler.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.core.api.codepages.fileformats.tiff.enums.TiffExpectedFormat;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;

public class TiffFactory implements StreamWriterProvider {
    @Override
    public long getSize() {
        return 32;
    }

    ///  Registers the default options for the tif and tiff extensions.
    public TiffFactory() {
        ImageOptionsRegistry.register("tif,tiff", new TiffOptions2(TiffExpectedFormat.Default));
    }

    ///  Checks if image can be written using provided ImageOptionsBase.
    @Override
    public boolean canWrite(RasterImage2 container, ImageOptionsBase options) {
        return options instanceof TiffOptions2;
    }

    @Override
    public StreamWriter2 getWriter() {
        // A new handler per call, because TiffHandler keeps its stream and writer in instance
        // fields for one export.
        return new TiffHandler();
    }
}
