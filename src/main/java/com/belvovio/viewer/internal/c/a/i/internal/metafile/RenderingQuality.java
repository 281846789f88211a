/*
 * Integer rendering-quality codes, registered by name with EnumBase through a PlainEnumInfo table
 * when the class initialises.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class RenderingQuality extends EnumBase
{
    private RenderingQuality()
    {
    }

    public static final int DEFAULT = 0;
    public static final int HIGH_SPEED = 1;
    public static final int HIGH_QUALITY = 2;
    public static final int GAMMA_CORRECTED = 3;
    public static final int ASSUME_LINEAR = 4;
    /**
     * INVALID is the only negative code, -1, lying outside the 0 to 4 run of the others; it is
     * registered like any other value.
     */
    public static final int INVALID = -1;

    private static final class RenderingQualityTable extends PlainEnumInfo
    {
        RenderingQualityTable()
        {
            // The second argument gives the type of the registered values, Integer here as in each
            // of these tables.
            super(RenderingQuality.class, Integer.class);
            addConstant("Default", DEFAULT);
            addConstant("HighSpeed", HIGH_SPEED);
            addConstant("HighQuality", HIGH_QUALITY);
            addConstant("GammaCorrected", GAMMA_CORRECTED);
            addConstant("AssumeLinear", ASSUME_LINEAR);
            addConstant("Invalid", INVALID);
        }
    }

    static
    {
        register(new RenderingQualityTable());
    }
}
