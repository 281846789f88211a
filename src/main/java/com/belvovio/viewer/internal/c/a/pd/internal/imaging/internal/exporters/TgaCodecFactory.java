/*
 * Registers TgaCodec for the format flag returned by getSupportedFormat and creates a fresh codec
 * on each createInstance call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TgaOptions;

public class TgaCodecFactory implements GlyphRunBuilder {
    @Override
    public final long getSupportedFormat() {
        return 16777216;
    }

    @Override
    public final boolean canExport(FloatValue image, ImageOptionsBase imageOptions) {
        // Unlike the TIFF and WebP factories, this also rejects a null image, so TGA options alone
        // are not enough.
        return imageOptions instanceof TgaOptions && image != null;
    }

    @Override
    public final PolylineRecord createInstance() {
        return new TgaCodec();
    }
}
