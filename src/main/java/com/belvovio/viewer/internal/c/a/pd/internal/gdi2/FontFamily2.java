/*
 * Font family codes 0 through 5 are stored as bytes and registered with EnumBase as Byte values by
 * a descriptor created in the static initializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FontFamily2 extends EnumBase {
    public static final byte DONTCARE = 0;

    public static final byte ROMAN = 1;

    public static final byte SWISS = 2;

    public static final byte MODERN = 3;

    public static final byte SCRIPT = 4;

    public static final byte DECORATIVE = 5;

    static {
        EnumBase.register(new FontFamilyDescriptor());
    }

    private FontFamily2() {
    }

    private static final class FontFamilyDescriptor extends EnumBase.ConstantEnumBuilder {

        FontFamilyDescriptor() {
            super(FontFamily2.class, Byte.class);

            // The int literals 0 to 5 fit in a byte; they duplicate the fields, so keep the two
            // lists in step.
            addConstant("Dontcare", 0);
            addConstant("Roman", 1);
            addConstant("Swiss", 2);
            addConstant("Modern", 3);
            addConstant("Script", 4);
            addConstant("Decorative", 5);
        }
    }
}
