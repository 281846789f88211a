/*
 * Creates JpegExporter instances for format code 8 when the options are JpegOptions and the image
 * is non-null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Exporter;
import com.belvovio.viewer.internal.drawing7.ExporterCreator;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.vendor.imaging.ps.imageoptions.JpegOptions;

public class JpegExporterFactory implements ExporterCreator {

    @Override
    public long getSupportedFormat() {
        return 8L;
    }

    @Override
    public boolean canExport(Image3 image, ImageOptionsBase optionsBase) {
        // A null image makes this false even with JpegOptions, so no exporter is offered for it.
        return optionsBase instanceof JpegOptions && image != null;
    }

    @Override
    public Exporter createInstance() {
        // A new exporter is returned on every call.
        return new JpegExporter();
    }
}
