/*
 * Declares the two custom line cap data codes, 0 and 1, and registers their names through EnumBase
 * when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CustomLineCapDataType extends EnumBase
{

    public static final int Default = 0x00;
    public static final int AdjustableArrow = 0x01;

    private static final class CustomLineCapDataTypeInfo extends ConstantEnumBuilder
    {
         CustomLineCapDataTypeInfo()
        {
            super(CustomLineCapDataType.class, Integer.class);

            addConstant("CustomLineCapDataTypeDefault", 0L);
            addConstant("CustomLineCapDataTypeAdjustableArrow", 1L);
        }
    }

    static {
        EnumBase.register(new CustomLineCapDataTypeInfo());
    }

    /**
     * Private and empty, so the class serves only as a holder for its constants and can't be
     * instantiated.
     */
    private CustomLineCapDataType()
    {
    }
}
