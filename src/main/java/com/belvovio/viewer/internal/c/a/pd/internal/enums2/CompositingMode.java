/*
 * Declares two byte-valued modes, 0 and 1, as plain constants that callers pass as raw bytes. The
 * nested builder lists both under their field names with Byte as the value type, and the static
 * block registers it when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CompositingMode extends EnumBase {
    public static final byte CompositingModeSourceOver = 0;
    public static final byte CompositingModeSourceCopy = 1;

    static {
        register(new CompositingModeInfo());
    }

    private CompositingMode() {
    }

    private static final class CompositingModeInfo extends ConstantEnumBuilder {

        CompositingModeInfo() {
            super(CompositingMode.class, Byte.class);
            addConstant("CompositingModeSourceOver", CompositingModeSourceOver);
            addConstant("CompositingModeSourceCopy", CompositingModeSourceCopy);
        }
    }
}
