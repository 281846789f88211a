/*
 * White balance codes 0 and 1 as int constants, registered under Auto and Manual when the class
 * initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class WhiteBalance extends EnumBase
{
    /**
     * Callers compile these values in, so changing one means rebuilding them.
     */
    public static final int auto = 0;
    public static final int manual = 1;
    static
    {
        register(new WhiteBalanceType());
    }
	
    private WhiteBalance()
    {
    }
	
    private static final class WhiteBalanceType extends ConstantEnumBuilder
    {
        WhiteBalanceType()
        {
            super(WhiteBalance.class, Integer.class);
            addConstant("Auto", 0L);
            addConstant("Manual", 1L);
        }
    }
}
