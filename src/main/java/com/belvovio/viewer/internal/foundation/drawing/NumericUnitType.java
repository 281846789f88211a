/*
 * Integer codes for the kinds of Numeric2 values, returned by each subclass's kind() and checked
 * by add, subtract, the comparisons and equals; the static block registers a name for each code.
 */
package com.belvovio.viewer.internal.foundation.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class NumericUnitType
        extends EnumBase
{

    /**
     * The constants are compile-time ints, so they can be used here before their declarations.
     */
    static
    {
        register(new EnumBuilder(NumericUnitType.class, Integer.class) {
            {
                    addValue("FontRelative", fontRelative);
                    addValue("ViewportRelative", viewportRelative);
                    addValue("Length", length);
                    addValue("Angle", angle);
                    addValue("Time", time);
                    addValue("Frequency", frequency);
                    addValue("Resolution", resolution);
                    addValue("Percentage", percentage);
            }
        });
    };

    public static final int fontRelative = 1;

    public static final int viewportRelative = 2;

    public static final int length = 3;

    public static final int angle = 4;

    public static final int time = 5;

    public static final int frequency = 6;

    public static final int resolution = 7;

    public static final int percentage = 8;

    private NumericUnitType()
    {
    }
}
