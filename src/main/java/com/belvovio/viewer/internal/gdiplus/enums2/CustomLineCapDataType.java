package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the type of data contained in a custom line-cap record.
 */
public final class CustomLineCapDataType extends EnumHelper {
    static {
        // Two kinds: 0 for default cap data and 1 for an adjustable arrow.
        register(new SimpleEnumInfo(CustomLineCapDataType.class, Integer.class) {
            {
                addValue("CustomLineCapDataTypeDefault", 0x0);
                addValue("CustomLineCapDataTypeAdjustableArrow", 0x1);
            }
        });
    }

    private CustomLineCapDataType() {}
}
