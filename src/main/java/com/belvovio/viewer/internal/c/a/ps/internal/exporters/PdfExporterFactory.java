/*
 * Creates PdfExporter instances for format code 5208 whenever the options are PdfOptions.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Exporter;
import com.belvovio.viewer.internal.drawing7.ExporterCreator;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.vendor.imaging.ps.imageoptions.PdfOptions;

public class PdfExporterFactory implements ExporterCreator {

    @Override
    public long getSupportedFormat() {
        return 5208L;
    }

    @Override
    public boolean canExport(Image3 image, ImageOptionsBase optionsBase) {
        // Unlike the JPEG and PNG factories, the image is not checked, so a null image still
        // passes.
        return optionsBase instanceof PdfOptions;
    }

    @Override
    public Exporter createInstance() {
        // Each call returns a new exporter, whose fields are filled again by prepareStream.
        return new PdfExporter();
    }
}
