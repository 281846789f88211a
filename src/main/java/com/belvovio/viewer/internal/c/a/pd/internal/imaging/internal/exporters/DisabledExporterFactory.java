/*
 * Factory for format flag 0x40000 that refuses every export through canExport but still returns a
 * new ElementList3 from createInstance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.PolylineRecord;

public class DisabledExporterFactory implements GlyphRunBuilder {
    @Override
    public long getSupportedFormat() {
        return 0x40000;
    }

    @Override
    public boolean canExport(FloatValue image, ImageOptionsBase imageOptions) {
        // Always false, whatever the image or options, so this factory never claims an export.
        return false;
    }

    @Override
    public PolylineRecord createInstance() {
        return new ElementList3();
    }
}
