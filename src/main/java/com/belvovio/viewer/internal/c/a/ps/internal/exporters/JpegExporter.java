/*
 * Writes a single page as JPEG. RasterExporterBase.writeImagePage resolves the raster and calls
 * exportRaster. exportRaster takes the JFIF, EXIF and XMP blocks from the JpegOptions and passes
 * them to JpegImage2.saveJpeg with the pixels and bounds.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.vendor.imaging.ps.imageoptions.JpegOptions;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.vendor.imaging.ps.platform.io.ImageSource;

public class JpegExporter extends RasterExporterBase {
    @Override
    protected void writeFrames(Image3 image, ImageSource imageSource, ImageOptionsBase imageOptionsBase, Rectangle2 pageBounds) {
        throw new NotImplementedException();
    }

    @Override
    protected void exportRaster(ExportState state, RasterImage3 raster, ImageSource stream, ImageOptionsBase settings, Rectangle2 bounds) {
        // The plain cast throws ClassCastException for other option types;
        // JpegExporterFactory.canExport only lets JpegOptions through.
        final JpegOptions options = (JpegOptions) settings;
        // The metadata comes from the options, not from the source image, and the fourth metadata
        // argument is always null here.
        JpegImage2.saveJpeg(raster, stream, options.getJfif(), options.getExifData(), options.getXmpData(), null, options, bounds);
    }

    @Override
    protected String getFormatName() {
        return "Jpeg";
    }

    @Override
    protected boolean isExportable(Image3 image, ImageOptionsBase o) {
        return false;
    }

    @Override
    protected boolean stopAfterFirstPage() {
        return true;
    }
}
