/*
 * Registers the exporter: it reports a fixed format code, accepts only ImageOptions export
 * options, and hands out a new DicomExporter on each createInstance call.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.pdf.internal.drawing3.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.pdf.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;

public class DicomExporterFactory implements GlyphRunBuilder {

    @Override
    public final long getSupportedFormat() {
        return 8192L;
    }

    @Override
    public final boolean canExport(FloatValue image, ImageOptionsBase exportOptions) {
        // Null or any other options type yields false, since instanceof fails in both cases.
        return exportOptions instanceof ImageOptions;
    }

    @Override
    public final PolylineRecord createInstance() {
        return new DicomExporter();
    }
}
