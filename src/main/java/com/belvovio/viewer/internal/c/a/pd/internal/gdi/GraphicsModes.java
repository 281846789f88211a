/*
 * Holds two int constants, 1 and 2, and registers their names and values with EnumBase when the
 * class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Defines the graphics modes of a device context.</p>
 **/
public final class GraphicsModes extends EnumBase
{

    private static final class GraphicsModeConstants extends ConstantEnumBuilder
    {
        GraphicsModeConstants()
        {
            super(GraphicsModes.class, Integer.class);
            addConstant("GM_COMPATIBLE", GM_COMPATIBLE);
            addConstant("GM_ADVANCED", GM_ADVANCED);
        }
    }

    static
    {
        EnumBase.register(new GraphicsModeConstants());
    }

    /**
     * Private constructor: the class only holds constants and their registration and is never
     * instantiated from outside.
     */
    private GraphicsModes() { }

    public static final int GM_COMPATIBLE = 1;

    public static final int GM_ADVANCED = 2;
}
