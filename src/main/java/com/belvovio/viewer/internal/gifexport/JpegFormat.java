/*
 * Registers a JpegEncoderOptions prototype for the "jpeg" and "jpg" extensions when constructed,
 * and gives out a new JpegHandler for each getWriter call. canWrite accepts only a non-null image
 * paired with JpegEncoderOptions. Each construction calls register again.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamWriterProvider;

/**
 * Registers the JPEG options and supplies the JPEG exporter.
 */
public class JpegFormat implements StreamWriterProvider {

    @Override
    public long getSize() { return 8; }

    public JpegFormat() {
        ImageOptionsRegistry.register("jpeg,jpg", new JpegEncoderOptions());
    }

    @Override
    public boolean canWrite(RasterImage2 image, ImageOptionsBase options) {
        // instanceof is false for null, so null options are refused before the image is checked.
        return (options instanceof JpegEncoderOptions) && image != null;
    }

    @Override
    public StreamWriter2 getWriter() { return new JpegHandler(); }
}
