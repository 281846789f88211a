/*
 * Image factory that wraps a single TiffFrame2, built from TiffOptions2 and the requested width
 * and height, in a new TiffImage2; the stream argument is not read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.psd;

import com.belvovio.viewer.internal.vendor.graphics.imaging.ImageStream;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageFactory;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffFrame2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffImage2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class PsdPatternCreator implements ImageFactory {
    @Override
    public RasterImage2 createImage(ImageStream stream, ImageOptionsBase imageOptions, int width, int height) {
        TiffImage2 result = null;
        TiffOptions2 tiffOptions = TypeHelper.castTo(imageOptions, TiffOptions2.class);
        // Other option types leave result null, so callers get null instead of an exception;
        // PsdPatternFactory.canHandle tests for the same type.
        if (tiffOptions != null) {
            result = new TiffImage2(new TiffFrame2(tiffOptions, width, height));
        }
        return result;
    }
}
