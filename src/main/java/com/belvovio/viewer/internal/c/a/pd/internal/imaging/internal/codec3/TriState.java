/*
 * Three-valued flag stored as bytes, with -1 for not defined beside 0 for false and 1 for true.
 * The builder registers them with Byte, not Integer, as the value type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class TriState extends EnumBase {
    public static final byte NOT_DEFINED = -1;
    public static final byte FALSE = 0;
    public static final byte TRUE = 1;

    private TriState() {
    }

    static {
        register(new TriStateInfo());
    }

    private static final class TriStateInfo extends ConstantEnumBuilder {
        TriStateInfo() {
            super(TriState.class, Byte.class);
            addConstant("NotDefined", -1L);
            addConstant("False", 0L);
            addConstant("True", 1L);
        }
    }
}
