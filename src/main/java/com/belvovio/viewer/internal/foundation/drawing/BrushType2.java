/*
 * Defines the seven brush kinds as int constants 0 through 6 and, when the class is first
 * initialised, registers each name with its value through an EnumBase.EnumBuilder, so callers can
 * pass plain ints while EnumBase holds the name for each value.
 */
package com.belvovio.viewer.internal.foundation.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class BrushType2 extends EnumBase
{
    public static final int Solid = 0;
    public static final int Hatch = 1;
    public static final int Texture = 2;
    public static final int LinearGradient = 3;
    public static final int PathGradient = 4;
    public static final int RadialGradient = 5;
    public static final int Tiling = 6;

    /**
     * The constructor is private, so no other class can create an instance; only the constants and
     * the registration are used.
     */
    private BrushType2()
    {
    }

    static
    {
        // The anonymous builder's instance initializer adds one entry per constant, seven in all,
        // in an order that differs from the numeric order.
        register(new EnumBase.EnumBuilder(BrushType2.class, Integer.class)
        {
            {
                this.addValue("Solid", (long) BrushType2.Solid);
                this.addValue("Hatch", (long) BrushType2.Hatch);
                this.addValue("Texture", (long) BrushType2.Texture);
                this.addValue("LinearGradient", (long) BrushType2.LinearGradient);
                this.addValue("RadialGradient", (long) BrushType2.RadialGradient);
                // The registered name and the value stored for it match the constant.
                this.addValue("PathGradient", (long) BrushType2.PathGradient);
                this.addValue("Tiling", (long) BrushType2.Tiling);
            }
        });
    }
}
