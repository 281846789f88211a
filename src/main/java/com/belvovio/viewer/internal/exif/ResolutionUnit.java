/*
 * Resolution unit codes as int constants, registered by name through a nested builder when the
 * class initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ResolutionUnit extends EnumBase
{
    /**
     * Numbering starts at 1, with none as the lowest code, so 0 matches no field here.
     */
    public static final int none = 1;
    public static final int inch = 2;
    public static final int cm = 3;
    static
    {
        register(new ResolutionUnitType());
    }
	
    private ResolutionUnit()
    {
    }
	
    private static final class ResolutionUnitType extends ConstantEnumBuilder
    {
        ResolutionUnitType()
        {
            super(ResolutionUnit.class, Integer.class);
            addConstant("None", 1L);
            addConstant("Inch", 2L);
            addConstant("Cm", 3L);
        }
    }
}
