package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PaddingHelper {
    /* rounds the value up to the nearest multiple of 4; every step is converted through numeric type code 10 */
    public static long padToMultipleOfFour(long bitsPerRow) {
        long padded = bitsPerRow;
        long padding = 4L
                - TypeHelper.convertTo(Long.valueOf(TypeHelper.convertTo(Long.valueOf(bitsPerRow), 10) % 4L), 10);
        if (TypeHelper.convertTo(Long.valueOf(padding), 10) != 4L) {
            padded = TypeHelper.convertTo(Long.valueOf(TypeHelper.convertTo(Long.valueOf(padded), 10)
                    + TypeHelper.convertTo(Long.valueOf(padding), 10)), 10);
        }
        return padded;
    }
}
