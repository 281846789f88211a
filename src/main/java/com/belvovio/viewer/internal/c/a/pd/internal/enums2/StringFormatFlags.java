/*
 * Declares string format flag bits as long constants, each a distinct single bit, that can be OR'd
 * into one mask. The annotated class builds an EnumMember descriptor with Long as the value type
 * listing all ten flags. The static block registers it during class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class StringFormatFlags extends EnumBase {
    /**
     * These int literals widen to long without changing value. A mask like DirectionRightToLeft |
     * NoWrap is 0x1 | 0x1000 = 0x1001.
     */
    public static final long StringFormatDirectionRightToLeft = 0x00000001;
    public static final long StringFormatDirectionVertical = 0x00000002;
    public static final long StringFormatNoFitBlackBox = 0x00000004;
    public static final long StringFormatDisplayFormatControl = 0x00000020;
    public static final long StringFormatNoFontFallback = 0x00000400;
    public static final long StringFormatMeasureTrailingSpaces = 0x00000800;
    public static final long StringFormatNoWrap = 0x00001000;
    public static final long StringFormatLineLimit = 0x00002000;
    public static final long StringFormatNoClip = 0x00004000;
    /**
     * The L suffix keeps this value positive, 2147483648. As a plain int literal, 0x80000000 is
     * negative and would widen to 0xFFFFFFFF80000000, setting every upper bit of the long mask.
     */
    public static final long StringFormatBypassGdi = 0x80000000L;

    static {
        register(new StringFormatFlagsInfo());
    }

    private StringFormatFlags() {
    }

    private static final class StringFormatFlagsInfo extends EnumMember {

        StringFormatFlagsInfo() {
            super(StringFormatFlags.class, Long.class);
            addConstant("StringFormatDirectionRightToLeft", StringFormatDirectionRightToLeft);
            addConstant("StringFormatDirectionVertical", StringFormatDirectionVertical);
            addConstant("StringFormatNoFitBlackBox", StringFormatNoFitBlackBox);
            addConstant("StringFormatDisplayFormatControl", StringFormatDisplayFormatControl);
            addConstant("StringFormatNoFontFallback", StringFormatNoFontFallback);
            addConstant("StringFormatMeasureTrailingSpaces", StringFormatMeasureTrailingSpaces);
            addConstant("StringFormatNoWrap", StringFormatNoWrap);
            addConstant("StringFormatLineLimit", StringFormatLineLimit);
            addConstant("StringFormatNoClip", StringFormatNoClip);
            addConstant("StringFormatBypassGdi", StringFormatBypassGdi);
        }
    }
}
