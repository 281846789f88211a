package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PngOptions2;

/**
 * Despite its name, this factory serves PNG: it accepts a non-null image with PngOptions2 options
 * and creates a new PngCodec on each call.
 */
public class ImageExporterFactory implements CodecFactory {
    @Override
    public long getSupportedFormat() {
        return 0x00000010;
    }

    @Override
    public boolean canExport(Image image, ImageOptionsBase optionsBase) {
        // A null image or null options gives false.
        return (optionsBase instanceof PngOptions2 && image != null);
    }

    @Override
    public ImageCodec createInstance() {
        return new PngCodec();
    }
}
