/*
 * Registers TiffCodec2 for the format flag from getSupportedFormat and builds a new codec on each
 * createInstance call, so each instance gets its own writer state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;

public class TiffCodecFactory implements GlyphRunBuilder {
    @Override
    public long getSupportedFormat() {
        return 32;
    }

    @Override
    public boolean canExport(FloatValue image, ImageOptionsBase imageOptions) {
        // Only the options type is checked; a null image is still accepted here.
        return imageOptions instanceof TiffOptions2;
    }

    @Override
    public PolylineRecord createInstance() {
        return new TiffCodec2();
    }
}
