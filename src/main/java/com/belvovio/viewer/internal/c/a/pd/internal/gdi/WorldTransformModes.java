/*
 * Holds four int world-transform mode constants numbered 1 to 4 and registers their names and
 * values with EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Defines how a world transformation is modified.</p>
 **/
public final class WorldTransformModes extends EnumBase
{

    private static final class WorldTransformConstants extends ConstantEnumBuilder
    {
        WorldTransformConstants()
        {
            // The constants are added in ascending order, 1 to 4; no constant has the value 0, so
            // zero matches none of these names.
            super(WorldTransformModes.class, Integer.class);
            addConstant("MWT_IDENTITY", MWT_IDENTITY);
            addConstant("MWT_LEFTMULTIPLY", MWT_LEFTMULTIPLY);
            addConstant("MWT_RIGHTMULTIPLY", MWT_RIGHTMULTIPLY);
            addConstant("MWT_SET", MWT_SET);
        }
    }

    static
    {
        EnumBase.register(new WorldTransformConstants());
    }

    private WorldTransformModes() { }

    public static final int MWT_IDENTITY = 1;

    public static final int MWT_LEFTMULTIPLY = 2;

    public static final int MWT_RIGHTMULTIPLY = 3;

    public static final int MWT_SET = 4;
}
