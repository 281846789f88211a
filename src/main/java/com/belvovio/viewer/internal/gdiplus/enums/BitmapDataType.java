/*
 * Registers two bitmap data kinds, pixel at 0 and compressed at 1, by name and value when the
 * class is first initialized. A private constructor means no instances are made.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Enumeration specifying the type of bitmap being passed.
// </summary>
public final class BitmapDataType extends EnumBase {

    public static final int bitmapDataTypePixel = 0;
    public static final int bitmapDataTypeCompressed = 1;

    static {
        register(new BitmapDataTypeRegistration());
    }

    private BitmapDataType() {
    }

    /**
     * Pairs each capitalized name with the same value as its int field above, so the two lists
     * must change together.
     */
    private static final class BitmapDataTypeRegistration extends PlainEnumInfo {
        BitmapDataTypeRegistration() {
            super(BitmapDataType.class, Integer.class);
            addConstant("BitmapDataTypePixel", 0L);
            addConstant("BitmapDataTypeCompressed", 1L);
        }
    }
}
