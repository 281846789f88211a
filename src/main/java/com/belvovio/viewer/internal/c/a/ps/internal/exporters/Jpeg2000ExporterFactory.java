/*
 * Creates Jpeg2000Exporter instances for format code 512 when the image is non-null and the
 * options are Jpeg2000Options.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Exporter;
import com.belvovio.viewer.internal.drawing7.ExporterCreator;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.Jpeg2000Options;

public class Jpeg2000ExporterFactory implements ExporterCreator {

    @Override
    public long getSupportedFormat() {
        return 512L;
    }

    @Override
    public boolean canExport(Image3 image, ImageOptionsBase optionsBase) {
        // Both conditions must hold: a null image is refused even when the options are
        // Jpeg2000Options.
        return image != null && optionsBase instanceof Jpeg2000Options;
    }

    @Override
    public Exporter createInstance() {
        // Each call returns a new exporter, so per-export state is never shared between calls.
        return new Jpeg2000Exporter();
    }
}
