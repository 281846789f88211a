/*
 * Holds nine int illuminant constants numbered 0 to 8 and registers their names and values with
 * EnumBase from the static initializer, which runs once per class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Defines the illuminant types of a light source.</p>
 **/
public final class Illuminants extends EnumBase
{

    private static final class IlluminantConstants extends ConstantEnumBuilder
    {
        IlluminantConstants()
        {
            // Each addConstant call pairs a field's name, written as a string, with its value. The
            // strings are not tied to the fields, so both must be kept in step when a constant is
            // renamed or added.
            super(Illuminants.class, Integer.class);
            addConstant("ILLUMINANT_DEVICE_DEFAULT", ILLUMINANT_DEVICE_DEFAULT);
            addConstant("ILLUMINANT_TUNGSTEN", ILLUMINANT_TUNGSTEN);
            addConstant("ILLUMINANT_B", ILLUMINANT_B);
            addConstant("ILLUMINANT_DAYLIGHT", ILLUMINANT_DAYLIGHT);
            addConstant("ILLUMINANT_D50", ILLUMINANT_D50);
            addConstant("ILLUMINANT_D55", ILLUMINANT_D55);
            addConstant("ILLUMINANT_D65", ILLUMINANT_D65);
            addConstant("ILLUMINANT_D75", ILLUMINANT_D75);
            addConstant("ILLUMINANT_FLUORESCENT", ILLUMINANT_FLUORESCENT);
        }
    }

    static
    {
        // The builder is constructed here, so all nine pairs are recorded before register receives
        // it.
        EnumBase.register(new IlluminantConstants());
    }

    private Illuminants() { }

    public static final int ILLUMINANT_DEVICE_DEFAULT = 0;

    public static final int ILLUMINANT_TUNGSTEN = 1;

    public static final int ILLUMINANT_B = 2;

    public static final int ILLUMINANT_DAYLIGHT = 3;

    public static final int ILLUMINANT_D50 = 4;

    public static final int ILLUMINANT_D55 = 5;

    public static final int ILLUMINANT_D65 = 6;

    public static final int ILLUMINANT_D75 = 7;

    public static final int ILLUMINANT_FLUORESCENT = 8;
}
