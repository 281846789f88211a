/*
 * Maps a layout's pixel format code to the LockRequest implementation that handles it, passing the
 * image and layout unchanged to the chosen constructor. Two groups of cases also inspect the
 * image: three codes choose by the data buffer's type, and one code chooses by the color model's
 * color space. Any code not listed raises ArgumentException3. The class has no fields, so calls
 * share no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace2.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Argb32Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Gray16Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.IndexedFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.MaskedFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.LockRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.CmykFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.GlyphIndexInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.BrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Rgb24Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Rgb32Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Rgb64Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.YcckFilter;

public class PixelWriterFactory {
    public LockRequest createWriter(BitmapImage2 image, BitmapLayout params) {
        // Every matching case builds a new object on each call; nothing is cached or reused.
        switch (params.getPixelFormat()) {
            case 198659:
                return new Gray16Filter(image, params);

            case 925707:
            case 139273:
            case 2498570:
                // Data type 0 is DataBuffer.TYPE_BYTE, which selects Argb32Filter; every other
                // buffer type, such as TYPE_INT, selects Rgb32Filter.
                int datatype = image.getBufferedImage().getRaster().getDataBuffer().getDataType();
                return datatype == 0
                        ? new Argb32Filter(image, params)
                        : new Rgb32Filter(image, params);

            case 1060876:
                return new Rgb24Filter(image, params);

            case 1052676:
                return new Rgb64Filter(image, params);

            case 1851406:
                return new IndexedFilter(image, params);

            case 3424269:
                return new MaskedFilter(image, params);

            case 8207:
                // Only a YcckColorSpace instance gets YcckFilter; every other color space falls
                // through to CmykFilter.
                if (image.getBufferedImage().getColorModel().getColorSpace() instanceof YcckColorSpace) {
                    return new YcckFilter(image, params);
                } else {
                    return new CmykFilter(image, params);
                }

            case 197634:
                return new SubjectBlock(image, params);

            case 137224:
                return new GlyphRunBuilder(image, params);

            case 135174:
                return new GlyphIndexInfo(image, params);

            case 135173:
                return new BrushRecord(image, params);

            case 196865:
                return new PolygonRecord(image, params);

            case 397319:
                return new PathRecord(image, params);

            // Unknown codes throw here instead of returning null, so a successful call always
            // yields a writer.
            default:
                throw new ArgumentException3("Parameter is not valid");
        }
    }
}
