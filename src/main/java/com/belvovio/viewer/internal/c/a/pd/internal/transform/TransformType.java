/*
 * Defines the ten transform kinds as int constants 0 to 9, which TransformCollection's
 * mapPropertyId returns. A static initializer also registers each number under a name with
 * EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transform;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Defines possible types of transformation.
 */
public final class TransformType extends EnumBase
{
    public final static int ROTATE = 0;

    public final static int SCALE_X = 1;

    public final static int SCALE_Y = 2;

    public final static int SCALE_Z = 3;

    public final static int SKEW_X = 4;

    public final static int SKEW_Y = 5;

    public final static int TRANSLATE_X = 6;

    public final static int TRANSLATE_Y = 7;

    public final static int TRANSLATE_Z = 8;

    public final static int MATRIX = 9;

    /**
     * The private constructor prevents instances; callers use only the static int constants.
     */
    private TransformType()
    {
    }

    /**
     * Runs once when the class is initialized, registering TransformType with Integer as its
     * underlying type.
     */
    static
    {
        EnumBase.register(new EnumBase.SimpleEnum(TransformType.class, Integer.class)
        {
            {
                // Each name and number pair must match the int constant above; for example,
                // "ScaleX" with 1L matches SCALE_X = 1. A new constant needs a line here too.
                addConstant("Rotate", 0L);
                addConstant("ScaleX", 1L);
                addConstant("ScaleY", 2L);
                addConstant("ScaleZ", 3L);
                addConstant("SkewX", 4L);
                addConstant("SkewY", 5L);
                addConstant("TranslateX", 6L);
                addConstant("TranslateY", 7L);
                addConstant("TranslateZ", 8L);
                addConstant("Matrix", 9L);
            }
        });
    }
}
