/*
 * Declares six integer blend mode constants, 0 through 5, and registers each under a text name
 * with the enum base when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class BlendMode extends EnumBase
{
    public static final int DARKEN = 0;
    public static final int DARKEN_LESS = 1;
    public static final int LIGHTEN = 2;
    public static final int LIGHTEN_LESS = 3;
    public static final int NONE = 4;
    public static final int NORM = 5;

    static
    {
        // Each name is paired with its field's value boxed as Long, so adding a mode needs both a
        // new field and a matching addConstant line.
        register(new EnumBuilder(BlendMode.class, Integer.class)
        {
            {
                addConstant("Darken", Long.valueOf(DARKEN));
                addConstant("DarkenLess", Long.valueOf(DARKEN_LESS));
                addConstant("Lighten", Long.valueOf(LIGHTEN));
                addConstant("LightenLess", Long.valueOf(LIGHTEN_LESS));
                addConstant("None", Long.valueOf(NONE));
                addConstant("Norm", Long.valueOf(NORM));
            }
        });
    }

    /**
     * The private constructor means no instances are made; only the int constants are used.
     */
    private BlendMode()
    {
    }
}
