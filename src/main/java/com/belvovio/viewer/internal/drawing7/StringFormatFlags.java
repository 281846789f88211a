/*
 * Registers named bit-flag constants with EnumBase so that int format flags can be shown by name,
 * as StringFormat2.toString does.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.platform.EnumBase;

@ConstantsAttribute
public final class StringFormatFlags extends EnumBase {

    static {
        // Registration runs once, when the class is initialized.
        EnumBase.register(new StringFormatFlags.FlagsRegistrar());
    }

    /**
     * Each value is a single bit, so flags combine with OR: NoWrap (1 << 12 = 4096) with
     * DirectionRightToLeft (1) gives 4097.
     */
    private static final class FlagsRegistrar extends EnumBase.ConstantRegistry {

        FlagsRegistrar() {
            super(StringFormatFlags.class, Integer.class);

            addConstant("DirectionRightToLeft", 0x00000001);
            addConstant("DirectionVertical", 0x00000002);
            addConstant("FitBlackBox", 0x00000004);
            addConstant("DisplayFormatControl", 0x00000020);
            addConstant("NoFontFallback", 1 << 10);
            addConstant("MeasureTrailingSpaces", 1 << 11);
            addConstant("NoWrap", 1 << 12);
            addConstant("LineLimit", 1 << 13);
            addConstant("NoClip", 1 << 14);

        }

    }

    /**
     * The private constructor prevents instances from outside; the class serves as the key for its
     * registered constants.
     */
    private StringFormatFlags() {
    }

}
