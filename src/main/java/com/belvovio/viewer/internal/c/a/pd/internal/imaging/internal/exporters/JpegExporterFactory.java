/*
 * Factory implementing GlyphRunBuilder for format code 8 that accepts a non-null image with
 * JpegOptions2 and creates a new JpegExporter for each export.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;

public class JpegExporterFactory implements GlyphRunBuilder {
    @Override
    public long getSupportedFormat() {
        return 8L;
    }

    @Override
    public boolean canExport(FloatValue vectorImage, ImageOptionsBase imageOptions) {
        // Returns false for a null image or for options of any other type, including null;
        // JpegExporter casts the options to JpegOptions2 when writing each page.
        if (!(imageOptions instanceof JpegOptions2) || (vectorImage == null)) {
            return false;
        }

        return true;
    }

    /**
     * Creates new instance of the exporting function.
     */
    @Override
    public PolylineRecord createInstance() {
        return new JpegExporter();
    }
}
