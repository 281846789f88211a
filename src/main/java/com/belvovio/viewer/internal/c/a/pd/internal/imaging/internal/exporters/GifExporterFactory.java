/*
 * Factory that offers GifExporter for format flag 0x4 and accepts an export whenever the options
 * are GifSaveOptions, whatever the image is.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.GifSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.PolylineRecord;

public class GifExporterFactory implements GlyphRunBuilder {
    @Override
    public long getSupportedFormat() {
        return 0x4;
    }

    @Override
    public boolean canExport(FloatValue image, ImageOptionsBase imageOptions) {
        return TypeHelper.isOfType(imageOptions, GifSaveOptions.class);
    }

    @Override
    public PolylineRecord createInstance() {
        // Each call returns a new exporter, which matters because GifExporter keeps state for one
        // export in its fields.
        return new GifExporter();
    }
}
