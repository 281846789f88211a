/*
 * Holds four int constants numbered 1 to 4. When the class is initialized, it registers a builder
 * that pairs each constant's name with its value under this class and the Integer type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Defines the image color matching modes.</p>
 **/
public final class ColorMatchingModes extends EnumBase
{

    /**
     * Builder whose constructor records every name-value pair; it is created once, in the static
     * initializer below.
     */
    private static final class ColorMatchingConstants extends ConstantEnumBuilder
    {
        ColorMatchingConstants()
        {
            super(ColorMatchingModes.class, Integer.class);
            addConstant("ICM_OFF", ICM_OFF);
            addConstant("ICM_ON", ICM_ON);
            addConstant("ICM_QUERY", ICM_QUERY);
            addConstant("ICM_DONE_OUTSIDEDC", ICM_DONE_OUTSIDEDC);
        }
    }

    static
    {
        EnumBase.register(new ColorMatchingConstants());
    }

    private ColorMatchingModes() { }

    public static final int ICM_OFF = 1;

    public static final int ICM_ON = 2;

    public static final int ICM_QUERY = 3;

    public static final int ICM_DONE_OUTSIDEDC = 4;
}
