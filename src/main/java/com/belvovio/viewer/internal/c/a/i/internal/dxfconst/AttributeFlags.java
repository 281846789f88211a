/*
 * Declares four short bit values (1, 2, 4, 8) and, on class initialization, registers each with
 * EnumBase alongside its name and the boxed type Short.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class AttributeFlags extends EnumBase {

    public static final short INVISIBLE = 1;
    public static final short CONSTANT = 2;
    public static final short VERIFICATION_REQUIRED = 4;
    public static final short PRESET = 8;

    private AttributeFlags() {
    }

    static {
        EnumBase.register(new Registration());
    }

    /**
     * Built on PlainEnumInfo with Short.class, and the registered names repeat the field spellings
     * exactly, e.g. "VERIFICATION_REQUIRED".
     */
    private static final class Registration extends PlainEnumInfo {
        public Registration() {
            super(AttributeFlags.class, Short.class);

            addConstant("INVISIBLE", INVISIBLE);
            addConstant("CONSTANT", CONSTANT);
            addConstant("VERIFICATION_REQUIRED", VERIFICATION_REQUIRED);
            addConstant("PRESET", PRESET);
        }
    }
}
