/*
 * Metering mode codes as int constants, registered by name through a nested builder when
 * MeteringMode initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class MeteringMode extends EnumBase
{
    public static final int unknown = 0;
    public static final int average = 1;
    public static final int centerWeightedAverage = 2;
    public static final int spot = 3;
    public static final int multiSpot = 4;
    public static final int multiSegment = 5;
    public static final int partial = 6;
    /**
     * Jumps from 6 to 255, so 7 to 254 match no field here; 255 also rules out Byte, whose maximum
     * is 127.
     */
    public static final int other = 255;
    static
    {
        register(new MeteringModeType());
    }
	
    private MeteringMode()
    {
    }
	
    private static final class MeteringModeType extends ConstantEnumBuilder
    {
        MeteringModeType()
        {
            super(MeteringMode.class, Integer.class);
            addConstant("Unknown", 0L);
            addConstant("Average", 1L);
            // Registered as Centerweightedaverage, which differs in case from the field
            // centerWeightedAverage.
            addConstant("Centerweightedaverage", 2L);
            addConstant("Spot", 3L);
            addConstant("MultiSpot", 4L);
            addConstant("MultiSegment", 5L);
            addConstant("Partial", 6L);
            addConstant("Other", 255L);
        }
    }
}
