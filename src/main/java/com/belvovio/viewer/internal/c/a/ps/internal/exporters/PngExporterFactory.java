/*
 * Creates PngExporter instances for format code 16 when the options are PngOptions and the image
 * is non-null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Exporter;
import com.belvovio.viewer.internal.drawing7.ExporterCreator;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.vendor.imaging.ps.imageoptions.PngOptions;

public class PngExporterFactory implements ExporterCreator {

    @Override
    public long getSupportedFormat() {
        return 16L;
    }

    @Override
    public boolean canExport(Image3 image, ImageOptionsBase optionsBase) {
        // Both conditions must hold, so a null image yields false even with PngOptions.
        return optionsBase instanceof PngOptions && image != null;
    }

    @Override
    public Exporter createInstance() {
        // A new exporter is returned on every call.
        return new PngExporter();
    }
}
