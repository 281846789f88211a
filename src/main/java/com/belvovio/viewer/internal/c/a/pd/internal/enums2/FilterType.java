/*
 * Declares seven filter codes as bytes, 0 to 4, then 6 and 7, and registers a builder pairing each
 * with a name through EnumBase when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FilterType extends EnumBase
{

    public static final byte None = 0x00;
    public static final byte Point = 0x01;
    public static final byte Linear = 0x02;
    public static final byte Triangle = 0x03;
    public static final byte Box = 0x04;
    /**
     * The numbering skips 5 here and in the builder below; any new constant must be added to both
     * lists with the same value.
     */
    public static final byte PyramidalQuad = 0x06;
    public static final byte GaussianQuad = 0x07;

    private static final class FilterTypeInfo extends ConstantEnumBuilder
    {

        FilterTypeInfo()
        {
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

    static {
        EnumBase.register(new FilterTypeInfo());
    }

    private FilterType()
    {
    }
}
