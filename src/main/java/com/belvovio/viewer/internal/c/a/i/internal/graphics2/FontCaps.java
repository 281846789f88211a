/*
 * Defines three integer caps modes, 0 for none, 1 for small caps and 2 for all caps, and registers
 * a matching name table with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FontCaps extends EnumBase
{
    public static final int NONE = 0;
    public static final int SMALL_CAPS = 1;
    public static final int ALL_CAPS = 2;

    private FontCaps()
    {
    }

    static
    {
        EnumBase.register(new FontCaps.FontCapsType());
    }

    private static final class FontCapsType extends PlainEnumInfo
    {
        FontCapsType()
        {
            super(FontCaps.class, Integer.class);
            // Each value added here must equal its int constant above.
            this.addConstant("None", 0L );
            this.addConstant("SmallCaps", 1L );
            this.addConstant("AllCaps", 2L );
        }
    }
}
