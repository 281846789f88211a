/*
 * Defines integer constants for six named values, including -1 for Invalid, and registers each
 * name-value pair once through an EnumBuilder. The private constructor keeps the class from being
 * instantiated outside itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class DefaultBlock extends EnumBase
{
    public final static int DEFAULT = 0;
    public final static int HIGH_SPEED = 1;
    public final static int HIGH_QUALITY = 2;
    public final static int GAMMA_CORRECTED = 3;
    public final static int ASSUME_LINEAR = 4;
    public final static int INVALID = -1;

    /**
     * Runs once when the class is initialized. The anonymous EnumBuilder subclass adds the pairs
     * in its instance initializer, with Integer as the value type.
     */
    static
    {
        register(new EnumBuilder(DefaultBlock.class, Integer.class)
        {
            {
                addValue("Default", DefaultBlock.DEFAULT);
                addValue("HighSpeed", DefaultBlock.HIGH_SPEED);
                addValue("HighQuality", DefaultBlock.HIGH_QUALITY);
                addValue("GammaCorrected", DefaultBlock.GAMMA_CORRECTED);
                addValue("AssumeLinear", DefaultBlock.ASSUME_LINEAR);
                addValue("Invalid", DefaultBlock.INVALID);
            }
        });
    }

    private DefaultBlock()
    {}
}
