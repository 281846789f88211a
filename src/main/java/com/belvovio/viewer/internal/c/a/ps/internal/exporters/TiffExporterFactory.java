/*
 * Creates TiffExporter instances for format code 32 whenever the options are ImageData.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Exporter;
import com.belvovio.viewer.internal.drawing7.ExporterCreator;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;

public class TiffExporterFactory implements ExporterCreator {

    @Override
    public long getSupportedFormat() {
        return 32L;
    }

    @Override
    public boolean canExport(Image3 image, ImageOptionsBase optionsBase) {
        // The image is not checked, so a null image still passes when the options are ImageData.
        return optionsBase instanceof ImageData;
    }

    @Override
    public Exporter createInstance() {
        // Each call returns a new exporter with its own writer and stream fields.
        return new TiffExporter();
    }
}
