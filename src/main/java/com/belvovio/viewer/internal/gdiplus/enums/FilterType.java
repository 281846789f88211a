/*
 * Defines resize filter codes as byte constants and registers them, with Byte as the underlying
 * type, when the class is initialized.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Enumeration that contains values for filtering algorithms used when an image is resized.
// </summary>
public final class FilterType extends EnumBase {
    public static final byte filterTypeNone = 0;
    public static final byte filterTypePoint = 1;
    public static final byte filterTypeLinear = 2;
    public static final byte filterTypeTriangle = 3;
    /**
     * Code 5 is unused: box is 4 and pyramidal quad is 6, so a byte of 5 matches none of these
     * names.
     */
    public static final byte filterTypeBox = 4;
    public static final byte filterTypePyramidalQuad = 6;
    public static final byte filterTypeGaussianQuad = 7;

    static {
        register(new FilterTypeRegistration());
    }

    private FilterType() {
    }

    private static final class FilterTypeRegistration extends PlainEnumInfo {
        FilterTypeRegistration() {
            // Byte.class matches the byte fields. The seven addConstant calls repeat the same
            // codes, including the gap at 5.
            super(FilterType.class, Byte.class);
            addConstant("FilterTypeNone", 0L);
            addConstant("FilterTypePoint", 1L);
            addConstant("FilterTypeLinear", 2L);
            addConstant("FilterTypeTriangle", 3L);
            addConstant("FilterTypeBox", 4L);
            addConstant("FilterTypePyramidalQuad", 6L);
            addConstant("FilterTypeGaussianQuad", 7L);
        }
    }
}
