/*
 * Registers EMF output options and supplies EmfLoader writers. Construction registers two separate
 * TextOptions2 instances: one under "emf" with defaults and one under "emz" with
 * setFlagged2(true). canWrite accepts any TextOptions2 options without looking at the image, and
 * getWriter returns a new EmfLoader on each call.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TextOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class EmfCodec implements StreamWriterProvider {

    public  EmfCodec() {
        ImageOptionsRegistry.register("emf", new TextOptions2());
        // A separate instance is created so that setting its flag leaves the "emf" entry
        // unchanged.
        TextOptions2 emzOptions = new TextOptions2();
        emzOptions.setFlagged2(true);
        ImageOptionsRegistry.register("emz", emzOptions);
    }

    @Override
    public long getPriority() {
        // Fixed priority 4096, between the values reported by the BMP (2) and DICOM (8192)
        // providers.
        return 4096L;
    }

    @Override
    public boolean canWrite(RasterImage2 image, ImageOptionsBase options) {
        return TypeHelper.isInstanceOf(options, TextOptions2.class);
    }

    @Override
    public StreamWriter2 getWriter() {
        return new EmfLoader();
    }
}
