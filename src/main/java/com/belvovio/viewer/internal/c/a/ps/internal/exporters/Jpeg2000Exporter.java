/*
 * Exports one raster page using Jpeg2000Options. prepareStream checks the options first: a wrong
 * type or codec value 2 is refused. exportRaster then gets each raster that
 * RasterExporterBase.writeImagePage resolves. It wraps the options in the wavelet ImageOptions and
 * writes the pixels through BmpRasterImage.writeBitmap. stopAfterFirstPage returns true, so only a
 * single page is asked for.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.vendor.imaging.ps.errors.formats.ImageException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.Jpeg2000Options;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.bmp.BmpRasterImage;
import com.belvovio.viewer.internal.c.a.ps.internal.wavelet.ImageOptions;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.ps.platform.io.ImageSource;

public class Jpeg2000Exporter extends RasterExporterBase {
    @Override
    protected void writeFrames(Image3 image, ImageSource imageSource, ImageOptionsBase imageOptionsBase, Rectangle2 pageBounds) {
        throw new NotImplementedException();
    }

    @Override
    protected void exportRaster(ExportState state, RasterImage3 raster, ImageSource stream, ImageOptionsBase settings, Rectangle2 bounds) {
        // The cast to Jpeg2000Options relies on prepareStream having already accepted these
        // settings. Bounds is copied, so the writer gets its own rectangle rather than the
        // caller's instance.
        BmpRasterImage.writeBitmap(raster, stream, new ImageOptions((Jpeg2000Options) settings), bounds.copy());
    }

    @Override
    protected void prepareStream(Image3 image, ImageSource stream, ImageOptionsBase optionsBase, ExportState state, Rectangle2 bounds, boolean first) {
        // tryCast gives null when the options are not Jpeg2000Options, and that null is reported
        // as an ArgumentException on "optionsBase".
        Jpeg2000Options jpeg2KOpt = TypeHelper.tryCast(optionsBase, Jpeg2000Options.class);
        if (jpeg2KOpt == null) {
            throw new ArgumentException("Expected Jpeg2000Options.", "optionsBase");
        }
        // Only codec value 2 is refused here, with an ImageException; any other codec value passes
        // the check.
        if (jpeg2KOpt.getCodec() == 2) {
            throw new ImageException("Jpt stream codec not supported at the moment.");
        }
    }

    @Override
    protected String getFormatName() {
        return "Jpeg2000";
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
