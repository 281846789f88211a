package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.WmfOptions;

/**
 * Factory for WmfExporter: it reports its format flag, accepts any call whose options are
 * WmfOptions, and creates a new exporter on each call.
 */
public class WmfExporterFactory implements CodecFactory {
    @Override
    public long getSupportedFormat() {
        return 0x8000;
    }

    @Override
    public boolean canExport(Image image, ImageOptionsBase optionsBase) {
        // Unlike the other factories, the image is not checked, so a null image with WmfOptions
        // still gives true.
        return optionsBase instanceof WmfOptions;
    }

    @Override
    public ImageCodec createInstance() {
        return new WmfExporter();
    }
}
