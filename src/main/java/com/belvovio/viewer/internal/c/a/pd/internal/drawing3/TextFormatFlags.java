/*
 * Exposes text-format options as single-bit int constants, meant to be combined with |, and
 * registers each name with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class TextFormatFlags extends EnumBase
{
    private TextFormatFlags()
    {
    }

    /**
     * Extends EnumBase.EnumMember rather than ConstantEnumBuilder, yet still registers its values
     * through addConstant.
     */
    private static final class TextFormatFlagsRegistration extends EnumBase.EnumMember
    {
        TextFormatFlagsRegistration()
        {
            super(TextFormatFlags.class, Integer.class);
            // The bits 0x8, 0x10 and 0x40 through 0x200 are not assigned here.
            addConstant("DirectionRightToLeft", 0x00001L);
            addConstant("DirectionVertical", 0x00002L);
            addConstant("FitBlackBox", 0x00004L);
            addConstant("DisplayFormatControl", 0x00020L);
            addConstant("NoFontFallback", 0x00400L);
            addConstant("MeasureTrailingSpaces", 0x00800L);
            addConstant("NoWrap", 0x01000L);
            addConstant("LineLimit", 0x02000L);
            addConstant("NoClip", 0x04000L);
        }
    }

    static
    {
        EnumBase.register(new TextFormatFlags.TextFormatFlagsRegistration());
    }

    /**
     * Each value is one bit, so flags combine without overlap: NoWrap | NoClip is 0x5000, and
     * (flags & NoClip) != 0 tests a single flag.
     */
    public static final int DirectionRightToLeft = 0x1;

    public static final int DirectionVertical = 0x2;

    public static final int FitBlackBox = 0x4;

    public static final int DisplayFormatControl = 0x20;

    public static final int NoFontFallback = 0x400;

    public static final int MeasureTrailingSpaces = 0x800;

    public static final int NoWrap = 0x1000;

    public static final int LineLimit = 0x2000;

    public static final int NoClip = 0x4000;
}
