package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Indicates whether custom line cap data is of the default kind or describes an adjustable arrow.
// </summary>
public final class CustomLineCapDataType extends EnumBase {
    /**
     * These are plain values, not bit flags. 0 is the default kind and 1 is the adjustable arrow,
     * matching the numbers registered below.
     */
    public static final int customLineCapDataTypeDefault = 0;
    public static final int customLineCapDataTypeAdjustableArrow = 1;

    static {
        register(new CustomLineCapDataTypeRegistration());
    }

    private CustomLineCapDataType() {
    }

    private static final class CustomLineCapDataTypeRegistration extends PlainEnumInfo {
        CustomLineCapDataTypeRegistration() {
            super(CustomLineCapDataType.class, Integer.class);
            addConstant("CustomLineCapDataTypeDefault", 0L);
            addConstant("CustomLineCapDataTypeAdjustableArrow", 1L);
        }
    }
}
