/*
 * Declares three int compression levels, NONE, LIGHT and FULL, and registers a builder mapping
 * each name to its value with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.options3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CompressionLevel extends EnumBase
{
    static
    {
        // The constants are compile-time constants, so this block sees their values although it
        // appears above them.
        EnumBase.register(new LevelInfo());
    }

    private CompressionLevel()
    {
    }

    private static final class LevelInfo extends ConstantEnumBuilder
    {
        LevelInfo()
        {
            super(CompressionLevel.class, Integer.class);
            addConstant("None", NONE);
            addConstant("Light", LIGHT);
            addConstant("Full", FULL);
        }
    }

    public static final int NONE = 0;

    public static final int LIGHT = 1;

    public static final int FULL = 2;
}
