/*
 * YCbCr positioning codes 1 and 2 as int constants, registered by name through a nested builder
 * when the class initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class YCbCrPositioning extends EnumBase
{
    /**
     * Numbering starts at 1, so 0 matches neither field.
     */
    public static final int centered = 1;
    public static final int coSited = 2;
    static
    {
        register(new YCbCrPositioningType());
    }
	
    private YCbCrPositioning()
    {
    }
	
    private static final class YCbCrPositioningType extends ConstantEnumBuilder
    {
        YCbCrPositioningType()
        {
            super(YCbCrPositioning.class, Integer.class);
            addConstant("Centered", 1L);
            addConstant("CoSited", 2L);
        }
    }
}
