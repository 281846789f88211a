/*
 * Exposes four numeral-system values, 0 through 3, as int constants and registers them by name
 * with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class NumeralSystem extends EnumBase
{
    private NumeralSystem()
    {
    }

    private static final class NumeralSystemRegistration extends EnumBase.ConstantEnumBuilder
    {
        NumeralSystemRegistration()
        {
            super(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.NumeralSystem.class, Integer.class);
            // These names and values mirror the int constants below, so a change to one set has to
            // be made to the other as well.
            addConstant("User", 0x00000L);
            addConstant("None", 0x00001L);
            addConstant("National", 0x00002L);
            addConstant("Traditional", 0x00003L);
        }
    }

    static
    {
        EnumBase.register(new NumeralSystem.NumeralSystemRegistration());
    }

    public static final int User = 0x0;

    public static final int None = 0x1;

    public static final int National = 0x2;

    public static final int Traditional = 0x3;
}
