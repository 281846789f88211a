/*
 * Turns a bitmap record into a RasterImage2 by checking its runtime type. A DefaultBlock record
 * goes to a path that always throws NotImplementedException. A RawImageData record has its byte
 * payload wrapped in a MemoryStream2 and handed to FloatValue.wrap. Any other type, or null, also
 * raises NotImplementedException, with a message naming the type. The class keeps no state and
 * cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public final class BitmapDataConverter {
    public static RasterImage2 createBitmapData(GradientStopComparator bitmapRecord) {
        // TypeHelper.as yields null when the record is not of the requested type, so each null
        // check decides which branch handles the record.
        DefaultBlock bitmapDataMetafileRecord = TypeHelper.as(bitmapRecord, DefaultBlock.class);
        if (bitmapDataMetafileRecord != null)
            return BitmapDataConverter.unsupportedBitmapData(bitmapDataMetafileRecord);

        RawImageData bitmap = TypeHelper.as(bitmapRecord, RawImageData.class);
        if (bitmap != null) return BitmapDataConverter.createRasterBitmapData(bitmap);

        // The message holds the record's class name, or the literal "null" when no record was
        // passed, so a null argument ends here instead of failing earlier.
        throw new NotImplementedException(StringUtils.concat(new String[]{"Unknown BitmapData type: ", bitmapRecord != null ? ObjectUtils.getObjectType(bitmapRecord).getName() : "null"}));
    }

    private static RasterImage2 unsupportedBitmapData(DefaultBlock bitmapMetafile) {
        // Always throws, so any record recognised as DefaultBlock makes createBitmapData fail.
        throw new NotImplementedException();
    }

    private static RasterImage2 createRasterBitmapData(RawImageData bitmap) {
        MemoryStream2 stream = new MemoryStream2(bitmap.getData());
        // The cast assumes wrap returns a RasterImage2; any other result type raises
        // ClassCastException here.
        RasterImage2 rasterBitmapData = (RasterImage2) FloatValue.wrap(stream);
        return rasterBitmapData;
    }

    private BitmapDataConverter() {
    }
}
