/*
 * Exporter that writes each page through JpegImage2.writeImage, taking JFIF, EXIF and XMP data
 * from the JpegOptions2 options. supportsWholeImageExport returns false unconditionally, so
 * exportImageWithBounds never takes the whole-image path and exportWhole is not reached through
 * it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class JpegExporter extends ImageRasterizer {
     @Override
    protected String getFormatName() {
        return "Jpeg";
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue img, ImageOptionsBase optionsBase) {
        return false;
    }

    @Override
    protected boolean shouldStopExport() {
        // Returning true makes exportSelectedPages stop after its first index-selected page and
        // skip its loop over every page.
        return true;
    }

    @Override
    protected void exportWhole(FloatValue img, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 bounds) {
        throw new NotImplementedException();
    }

    @Override
    protected void renderPage(PageState pageState, RasterImage2 destImage, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 rect) {
        // The cast throws ClassCastException for any other options type; the fourth writer
        // argument is passed as null.
        JpegOptions2 options = (JpegOptions2) optionsBase;
        JpegImage2.writeImage(destImage, stream, options.getJfif(), options.getExifData(), options.getXmpData(), null, options, rect);
    }
}
