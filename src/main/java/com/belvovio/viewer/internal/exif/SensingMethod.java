/*
 * Sensing method codes as int constants, registered by name through a nested builder when
 * SensingMethod initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SensingMethod extends EnumBase
{
    /**
     * Numbering starts at 1 and skips 6, so neither 0 nor 6 matches a field or registered
     * constant.
     */
    public static final int notDefined = 1;
    public static final int oneChipColorArea = 2;
    public static final int twoChipColorArea = 3;
    public static final int threeChipColorArea = 4;
    public static final int colorSequentialArea = 5;
    public static final int trilinearSensor = 7;
    public static final int colorSequentialLinear = 8;
    static
    {
        register(new SensingMethodType());
    }
	
    private SensingMethod()
    {
    }
	
    private static final class SensingMethodType extends ConstantEnumBuilder
    {
        SensingMethodType()
        {
            super(SensingMethod.class, Integer.class);
            addConstant("Notdefined", 1L);
            addConstant("OneChipColorArea", 2L);
            addConstant("TwoChipColorArea", 3L);
            addConstant("ThreeChipColorArea", 4L);
            // Several registered names differ in case from their fields, for example
            // Colorsequentialarea against colorSequentialArea and Trilinearsensor against
            // trilinearSensor.
            addConstant("Colorsequentialarea", 5L);
            addConstant("Trilinearsensor", 7L);
            addConstant("Colorsequentiallinear", 8L);
        }
    }
}
