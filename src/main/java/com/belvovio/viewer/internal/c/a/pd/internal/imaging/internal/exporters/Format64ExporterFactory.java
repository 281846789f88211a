/*
 * Factory implementing GlyphRunBuilder that reports format code 64, accepts an export only for a
 * non-null image paired with PsdOptions, and creates a new PsdExporter on each request.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PsdOptions;

public class Format64ExporterFactory implements GlyphRunBuilder {
    @Override
    public long getSupportedFormat() {
        return 64L;
    }

    @Override
    public boolean canExport(FloatValue img, ImageOptionsBase optionsBase) {
        // Both conditions must hold, so any other options type, including null, returns false.
        return optionsBase instanceof PsdOptions && img != null;
    }

    /**
     * Creates new instance of the exporting function.
     */
    @Override
    public PolylineRecord createInstance() {
        return new PsdExporter();
    }
}
