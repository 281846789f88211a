/*
 * Offers SvgExporter under a fixed format code and accepts any export whose options are
 * SvgOptions, whatever the image type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.SvgOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PolylineRecord;

public class SvgExporterFactory implements GlyphRunBuilder {
    @Override
    public long getSupportedFormat() {
        // A fixed constant; the check on the options is made by canExport, not by this value.
        return 16384L;
    }

    @Override
    public boolean canExport(FloatValue image, ImageOptionsBase options) {
        return options instanceof SvgOptions;
    }

    @Override
    public PolylineRecord createInstance() {
        // Each call returns a new exporter, so the source image it stores in beginExport is not
        // shared between exports.
        return new SvgExporter();
    }
}
