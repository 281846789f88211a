/*
 * Supplies PdfExporter instances for format code 5208, accepting only ResolutionOptions, the same
 * type beginExport requires.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.core.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ResolutionOptions;

public class PdfExporterFactory implements GlyphRunBuilder {
    @Override
    public long getSupportedFormat() {
        return 5208L;
    }

    @Override
    public boolean canExport(FloatValue image, ImageOptionsBase optionsBase) {
        return optionsBase instanceof ResolutionOptions;
    }

    @Override
    public PolylineRecord createInstance() {
        // Returns a new exporter each time, since PdfExporter keeps per-export state in its
        // fields.
        return new PdfExporter();
    }
}
