/*
 * Holds twelve int hatch-style constants numbered 0 to 11 without gaps and, once the class is
 * initialized, registers each name with its value in EnumBase. The builder class supplies the
 * pairs, the static initializer hands one builder instance to EnumBase.register, and the private
 * constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Defines values used in determining the hatch style of a brush object.</p>
 **/
public final class HatchStyles extends EnumBase
{

    private static final class HatchStyleConstants extends ConstantEnumBuilder
    {
        HatchStyleConstants()
        {
            // The Integer type passed here matches the int fields. The names given to addConstant
            // are separate strings spelled like the fields, so renaming a field leaves the
            // registered string unchanged unless it is edited as well.
            super(HatchStyles.class, Integer.class);
            // Constants are added in ascending value order, 0 through 11; a new constant needs its
            // own addConstant line here or this builder will not register it.
            addConstant("HS_HORIZONTAL", HS_HORIZONTAL);
            addConstant("HS_VERTICAL", HS_VERTICAL);
            addConstant("HS_FDIAGONAL", HS_FDIAGONAL);
            addConstant("HS_BDIAGONAL", HS_BDIAGONAL);
            addConstant("HS_CROSS", HS_CROSS);
            addConstant("HS_DIAGCROSS", HS_DIAGCROSS);
            addConstant("HS_SOLIDCLR", HS_SOLIDCLR);
            addConstant("HS_DITHEREDCLR", HS_DITHEREDCLR);
            addConstant("HS_SOLIDTEXTCLR", HS_SOLIDTEXTCLR);
            addConstant("HS_DITHEREDTEXTCLR", HS_DITHEREDTEXTCLR);
            addConstant("HS_SOLIDBKCLR", HS_SOLIDBKCLR);
            addConstant("HS_DITHEREDBKCLR", HS_DITHEREDBKCLR);
        }
    }

    static
    {
        EnumBase.register(new HatchStyleConstants());
    }

    private HatchStyles() { }

    /**
     * <p>Horizontal hatch.</p>
     **/
    public static final int HS_HORIZONTAL = 0;

    /**
     * <p>Vertical hatch.</p>
     **/
    public static final int HS_VERTICAL = 1;

    /**
     * <p>Forward diagonal hatch.</p>
     **/
    public static final int HS_FDIAGONAL = 2;

    /**
     * <p>Backward diagonal hatch.</p>
     **/
    public static final int HS_BDIAGONAL = 3;

    /**
     * <p>Horizontal and vertical cross-hatch.</p>
     **/
    public static final int HS_CROSS = 4;

    /**
     * <p>45-degree crosshatch.</p>
     **/
    public static final int HS_DIAGCROSS = 5;

    /**
     * <p>Solid color.</p>
     **/
    public static final int HS_SOLIDCLR = 6;

    /**
     * <p>Dithered color.</p>
     **/
    public static final int HS_DITHEREDCLR = 7;

    /**
     * <p>Solid text color.</p>
     **/
    public static final int HS_SOLIDTEXTCLR = 8;

    /**
     * <p>Dithered text color.</p>
     **/
    public static final int HS_DITHEREDTEXTCLR = 9;

    /**
     * <p>Solid background color.</p>
     **/
    public static final int HS_SOLIDBKCLR = 10;

    /**
     * <p>Dithered background color.</p>
     **/
    public static final int HS_DITHEREDBKCLR = 11;
}
