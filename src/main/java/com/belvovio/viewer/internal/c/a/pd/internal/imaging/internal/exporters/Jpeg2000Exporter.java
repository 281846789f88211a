/*
 * Exporter that writes pages with Jpeg2000Writer. beginExport, which exportImageWithBounds runs
 * before any page, checks that the options are MetadataOptions and refuses level 2. renderPage
 * then wraps those options in the jpeg2000 ImageOptions type and writes the page. Whole-image
 * export is switched off, so exportWhole is never reached through exportImageWithBounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.MetadataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2000codec.Jpeg2000Writer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.CodecNotSupportedException;

public class Jpeg2000Exporter extends ImageRasterizer {
    @Override
    protected String getFormatName() {
        return "Jpeg2000";
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue img, ImageOptionsBase optionsBase) {
        return false;
    }

    @Override
    protected boolean shouldStopExport() {
        // Returning true ends exportSelectedPages after its first index-selected page and makes it
        // skip its loop over every page.
        return true;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase options, Rectangle2 rect) {
        throw new NotImplementedException();
    }

    @Override
    protected void renderPage(PageState pageState, RasterImage2 destImage, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 rect) {

        // The unchecked cast follows beginExport, which has already rejected options that are not
        // MetadataOptions.
        ImageOptions jpeg2000Options = new ImageOptions((MetadataOptions) optionsBase);
        // The writer receives a clone of rect rather than the caller's instance.
        Jpeg2000Writer.writeImage(destImage, stream, jpeg2000Options, rect.Clone());

    }

    @Override
    protected void beginExport(FloatValue image, Stream2 stream, ImageOptionsBase options, PageState state, Rectangle2 bounds, boolean wholeImage) {
        MetadataOptions jpeg2000Options = TypeHelper.as(options, MetadataOptions.class);
        if (jpeg2000Options == null) {
            throw new ArgumentException("Expected Jpeg2000Options.", "optionsBase");
        }

        // Level 2 is refused with CodecNotSupportedException before any page is written.
        if (jpeg2000Options.getLevel() == 2) {
            throw new CodecNotSupportedException("Jpt stream codec not supported at the moment.");
        }

    }
}
