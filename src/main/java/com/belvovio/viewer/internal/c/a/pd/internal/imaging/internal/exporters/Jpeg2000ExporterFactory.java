/*
 * Factory implementing GlyphRunBuilder for format code 512 that accepts a non-null image paired
 * with MetadataOptions and hands out a new Jpeg2000Exporter per call, so exports share no exporter
 * state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.MetadataOptions;

public class Jpeg2000ExporterFactory implements GlyphRunBuilder {
    @Override
    public long getSupportedFormat() {
        return 512L;
    }

    @Override
    public boolean canExport(FloatValue img, ImageOptionsBase optionsBase) {
        // Null options fail the instanceof test, so they return false as well.
        return img != null && optionsBase instanceof MetadataOptions;
    }

    /**
     * Creates new instance of the exporting function.
     */
    @Override
    public PolylineRecord createInstance() {
        return new Jpeg2000Exporter();
    }
}
