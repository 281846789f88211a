/*
 * Image factory that turns TiffColorOptions into a new SvgImage2 of the requested width and
 * height; the stream argument is not read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.psd;

import com.belvovio.viewer.internal.vendor.graphics.imaging.ImageStream;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffColorOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageFactory;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.svg.SvgImage2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class PsdBlockCreator implements ImageFactory {
    @Override
    public RasterImage2 createImage(ImageStream stream, ImageOptionsBase imageOptions, int width, int height) {
        SvgImage2 result = null;
        TiffColorOptions tiffColorOptions = TypeHelper.castTo(imageOptions, TiffColorOptions.class);
        // Any other option type leaves result null, so callers get null rather than an exception;
        // PsdBlockFactory.canHandle tests for the same type.
        if (tiffColorOptions != null) {
            result = new SvgImage2(tiffColorOptions, width, height);
        }
        return result;
    }
}
