package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.BmpOptions;

/**
 * Factory for BmpExporter: it reports its format flag, accepts only a non-null image with
 * BmpOptions, and creates a new exporter on each call.
 */
public class BmpExporterFactory implements CodecFactory {
    @Override
    public long getSupportedFormat() {
        return 0x00000002;
    }

    @Override
    public boolean canExport(Image image, ImageOptionsBase optionsBase) {
        // instanceof is false for null options, so null options and a null image both give false.
        return (optionsBase instanceof BmpOptions && image != null);
    }

    @Override
    public ImageCodec createInstance() {
        return new BmpExporter();
    }
}
