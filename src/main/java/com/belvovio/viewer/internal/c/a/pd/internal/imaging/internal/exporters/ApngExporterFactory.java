/*
 * Factory for the APNG exporter: it reports its format flag, accepts an export only for a non-null
 * image with ApngOptions, and hands out a new ApngExporter on each createInstance call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ApngOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class ApngExporterFactory implements CodecFactory {
    @Override
    public final long getSupportedFormat() {
        // Flag value reported for this factory. It differs from the values used by the BMP, PNG
        // and WMF factories.
        return 0x00800000;
    }

    @Override
    public final boolean canExport(Image image, ImageOptionsBase optionsBase) {
        // False whenever the image is null, whatever the options are.
        return TypeHelper.isOfType(optionsBase, ApngOptions.class) && image != null;
    }

    @Override
    public final ImageCodec createInstance() {
        return new ApngExporter();
    }
}
