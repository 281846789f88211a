/*
 * Plugs DICOM output into the writer lookup. Construction registers a ColorSettings instance under
 * "dcm", canWrite checks only that the options are ColorSettings, and getWriter returns a new
 * DicomLoader on each call.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DcmCodec implements StreamWriterProvider {
    @Override
    public final long getPriority() {
        return 8192L;
    }


    public  DcmCodec() {
        ImageOptionsRegistry.register("dcm", new ColorSettings());
    }

    @Override
    public final boolean canWrite(RasterImage2 image, ImageOptionsBase options) {
        // The image is not inspected, so a null image with ColorSettings options still passes.
        return TypeHelper.isInstanceOf(options, ColorSettings.class);
    }

    @Override
    public final StreamWriter2 getWriter() {
        // A fresh DicomLoader per call keeps one export's writer and canvas bounds out of the next
        // writer obtained here.
        return new DicomLoader();
    }
}
