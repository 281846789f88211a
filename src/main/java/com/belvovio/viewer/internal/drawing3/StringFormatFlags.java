/*
 * Registers named bit values for string format flags with the EnumBase registry when the class
 * loads; it has no instances of its own, and the class object serves as the key for lookups such
 * as EnumBase.toString.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class StringFormatFlags extends EnumBase {
    static {
        EnumBase.register(new Registrar());
    }

    private StringFormatFlags() {
    }

    /**
     * Each constant is a single bit, so values combine by OR: 0x1001 means DirectionRightToLeft
     * together with NoWrap.
     */
    private static final class Registrar extends FlagsEnumInfo {
        Registrar() {
            super(StringFormatFlags.class, Integer.class);
            addConstant("DirectionRightToLeft", 0x00000001L);
            addConstant("DirectionVertical", 0x00000002L);
            addConstant("FitBlackBox", 0x00000004L);
            addConstant("DisplayFormatControl", 0x00000020L);
            addConstant("NoFontFallback", 0x00000400L);
            addConstant("MeasureTrailingSpaces", 0x00000800L);
            addConstant("NoWrap", 0x00001000L);
            addConstant("LineLimit", 0x00002000L);
            addConstant("NoClip", 0x00004000L);
            addConstant("ExactAlignment", 0x00008000L);
        }
    }
}
