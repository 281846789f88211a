package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the type of data contained in a BitmapData object.
 */
public final class BitmapDataType extends EnumHelper {
    static {
        // Two values only: 0 for pixel data and 1 for compressed data.
        register(new SimpleEnumInfo(BitmapDataType.class, Long.class) {
            {
                addValue("BitmapDataTypePixel", 0);
                addValue("BitmapDataTypeCompressed", 1);
            }
        });
    }

    private BitmapDataType() {}
}
