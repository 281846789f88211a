/*
 * Registers the GIF exporter: it accepts any image as long as the options are GifOptions and
 * builds a new GifExporter for each request, so the per-export fields of each instance stay
 * separate.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Image;
import com.belvovio.viewer.internal.drawing7.ImageExporter;
import com.belvovio.viewer.internal.drawing7.ImageExporterDescriptor;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.GifOptions;

/**
 * Represents special class for creating instances Gif export classes.
 */
public class GifExporterFactory implements ImageExporterDescriptor {
    @Override
    public long getSupportedFormat() {
        return 4L;
    }

    @Override
    public boolean canExport(Image image, ImageOptionsBase optionsBase) {
        // Only the options type is checked; the image is not inspected here.
        return TypeHelper.isOfType(optionsBase, GifOptions.class);
    }

    @Override
    public ImageExporter createInstance() {
        return new GifExporter();
    }
}
