/*
 * Declares six combine-mode codes, 0 through 5, as byte constants and registers a builder naming
 * each code through EnumBase during class initialization; the builder declares Byte as its value
 * type to match the constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CombineMode extends EnumBase
{

    public static final byte Replace = 0x00;
    public static final byte Intersect = 0x01;
    public static final byte Union = 0x02;
    public static final byte Xor = 0x03;
    public static final byte Exclude = 0x04;
    public static final byte Complement = 0x05;

    private static final class CombineModeInfo extends ConstantEnumBuilder
    {
         CombineModeInfo()
        {
            super(CombineMode.class, Byte.class);

            // Each long passed here must equal the byte constant of the same mode above.
            addConstant("CombineModeReplace", 0L);
            addConstant("CombineModeIntersect", 1L);
            addConstant("CombineModeUnion", 2L);
            addConstant("CombineModeXor", 3L);
            addConstant("CombineModeExclude", 4L);
            addConstant("CombineModeComplement", 5L);
        }
    }

    static {
        EnumBase.register(new CombineModeInfo());
    }

    private CombineMode()
    {
    }
}
