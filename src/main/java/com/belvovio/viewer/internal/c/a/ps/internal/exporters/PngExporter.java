/*
 * Writes a single page as PNG. RasterExporterBase.writeImagePage resolves the raster. exportRaster
 * passes it to PngWriter with the PngOptions, the bounds and the raster's ExporterSettings flag.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.vendor.imaging.ps.imageoptions.PngOptions;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.pngwriter.PngWriter;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.ps.platform.io.ImageSource;

class PngExporter extends RasterExporterBase {
    @Override
    protected void writeFrames(Image3 image, ImageSource imageSource, ImageOptionsBase imageOptionsBase, Rectangle2 pageBounds) {
        throw new NotSupportedException();
    }

    @Override
    protected void exportRaster(ExportState state, RasterImage3 raster, ImageSource stream, ImageOptionsBase settings, Rectangle2 bounds) {
        // tryCast passes null to the writer when the settings are not PngOptions, instead of
        // throwing as the JPEG exporter's cast does.
        PngWriter.write(stream, raster, TypeHelper.tryCast(settings, PngOptions.class),
				bounds, ExporterSettings.forImage(raster).getEnabled(), null);
    }

    @Override
    protected String getFormatName() {
        return "Png";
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
