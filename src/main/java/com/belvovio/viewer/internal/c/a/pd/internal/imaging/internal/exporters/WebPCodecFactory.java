/*
 * Registers WebPCodec for the format flag from getSupportedFormat and creates a new codec on each
 * createInstance call, so each codec starts with no canvas or encoder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TransformState;

public class WebPCodecFactory implements GlyphRunBuilder {
    @Override
    public long getSupportedFormat() {
        return 2048;
    }

    @Override
    public boolean canExport(FloatValue image, ImageOptionsBase imageOptions) {
        // Any TransformState options qualify; the image is not checked and may be null.
        return imageOptions instanceof TransformState;
    }

    @Override
    public PolylineRecord createInstance() {
        return new WebPCodec();
    }
}
