/*
 * Saves raster pages as PNG by passing each page to PngExporter.save, along with the requested
 * bounds and an interlace flag read from the image. Whole-image export is refused:
 * supportsWholeImageExport returns false and exportWhole throws NotSupportedException, so output
 * goes only through renderPage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec2.PngExporter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

class PngCodec extends ImageRasterizer {
    @Override
    protected String getFormatName() {
        return "Png";
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase imageOptions) {
        return false;
    }

    @Override
    protected boolean shouldStopExport() {
        // Returns a fixed true, as TgaCodec does, while the TIFF and WebP codecs here, which write
        // several pages into one stream, return false.
        return true;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase imageOptions, Rectangle2 bounds) {
        throw new NotSupportedException();
    }

    @Override
    protected void renderPage(PageState state, RasterImage2 image, Stream2 stream, ImageOptionsBase imageOptions, Rectangle2 bounds) {
        // The options are cast to PngOptions2. The interlace choice comes from the image itself
        // rather than from the options, and the final argument is passed as null.
        PngExporter.save(stream, image, TypeHelper.<PngOptions2>as(imageOptions, PngOptions2.class), bounds, InterlaceOptionsFactory.getInterlaceOptions(image).isInterlaced(), null);
    }
}
